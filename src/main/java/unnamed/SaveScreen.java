package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The pause shown when the display was taken away: any key brings back the screen below and its
 * music.
 */
public final class SaveScreen implements Screen {
	private boolean resumed;
	private int key;

	public void render(Graphics g) {
		Draw.fillSolid(g, 0, 0, 320, 240, 0);
		MessageOverlay.paintTwoLineDialog(g, MainScene.strings[48], MainScene.strings[49]);
		if (key != 0) {
			KeyQueue.getInstance().clearAll();
			resumed = true;
			MessageOverlay.resumeSavedSlot();
		}
	}

	public void onKeyEvent(KeyQueue keys) {
		key = keys.getState();
	}

	public void onHide() {
	}

	public boolean isHidden() {
		return resumed;
	}

	public void setHidden(boolean hidden) {
		resumed = hidden;
	}
}
