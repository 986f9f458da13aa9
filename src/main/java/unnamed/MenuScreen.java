package unnamed;

/**
 * A list-menu screen whose key hook MessageOverlay.updateScreens resets.
 */
public interface MenuScreen extends Screen {
	void reset();
}
