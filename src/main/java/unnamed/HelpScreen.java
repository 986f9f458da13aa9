package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The in-game help: the help text pages of the title, paged with left and right. It closes when
 * back puts the menu's actionState back to 0.
 */
public final class HelpScreen extends SubScreen {

	public void render(Graphics g) {
		MainScene.menu.paintTopBar(g, 2);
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
