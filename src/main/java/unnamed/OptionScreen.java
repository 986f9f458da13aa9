package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The in-game settings page: music on or off, painted and keyed by MessageOverlay.paintMainMenu.
 * It closes when the page puts the menu's actionState back to 0.
 */
public final class OptionScreen implements Screen {
	private boolean closed;

	public void render(Graphics g) {
		MainScene.menu.paintMainMenu(g);
		if (MessageOverlay.gameplay.actionState == 0) {
			closed = true;
			GameplayScreen.backToGame();
		}
	}

	public void onKeyEvent(KeyQueue keys) {
		MainScene.menu.setPendingKey(keys.getState());
	}

	/**
	 * Drops the pending key.
	 */
	public void reset() {
		MainScene.menu.pendingKey = 0;
	}

	public void onHide() {
		MessageOverlay.openSaveScreen();
	}

	public boolean isHidden() {
		return closed;
	}

	public void setHidden(boolean hidden) {
		closed = hidden;
	}
}
