package unnamed;

/**
 * What the screens shown over the game share: the key taken each frame, handed on as the overlay's
 * pending key, and closing back to the game.
 */
public abstract class SubScreen implements Screen {
	protected int key;
	protected boolean closed;

	public void onKeyEvent(KeyQueue keys) {
		key = keys.getState();
		MainScene.menu.setPendingKey(key);
	}

	/**
	 * Drops the pressed key, so one press acts once.
	 */
	protected void dropKey() {
		KeyQueue.getInstance().clearAll();
		key = 0;
		MainScene.menu.pendingKey = 0;
	}

	/**
	 * Closes this screen; the overlay goes back to the game: no sub-screen, gameplay runs.
	 */
	protected void close() {
		closed = true;
		MainScene.menu.screenId = 0;
		MessageOverlay.setPaused(false);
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
