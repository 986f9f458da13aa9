package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The in-game settings page: music on or off, painted and keyed by MessageOverlay.paintMainMenu.
 * It closes when the page puts the menu's actionState back to 0.
 */
public final class OptionScreen extends SubScreen {

	public void render(Graphics g) {
		MainScene.menu.paintMainMenu(g);
		if (MessageOverlay.gameplay.actionState == 0) {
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
