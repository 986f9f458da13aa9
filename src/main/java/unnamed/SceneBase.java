package unnamed;

/**
 * A scene read from its file: config holds the scene's event script for BaseScreen.init.
 */
public class SceneBase {
	public Object config;
}
