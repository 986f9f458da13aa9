package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The in-game settings page: music on or off, painted and keyed by MessageOverlay.paintMainMenu.
 * As a page of the in-game menu it closes when OK puts its own actionState back to 0 (after the
 * level's music follows the choice) or back puts the menu's there.
 */
public final class OptionScreen extends GameplayScreen {
	public OptionScreen() {
		super(MessageOverlay.gameScene);
		actionState = 11;
	}

	public void render(Graphics g) {
		MainScene.menu.paintMainMenu(g);
		if (actionState == 0 || MessageOverlay.gameplay.actionState == 0) {
			close();
		}
	}

	/**
	 * Drops the pending key.
	 */
	public void reset() {
		MainScene.menu.pendingKey = 0;
	}
}
