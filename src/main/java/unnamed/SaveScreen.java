package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The pause shown when the display was taken away: any key brings back the screen below and its
 * music.
 */
public final class SaveScreen extends SubScreen {

	public void render(Graphics g) {
		Draw.fillSolid(g, 0, 0, 320, 240, 0);
		MessageOverlay.paintTwoLineDialog(g, MainScene.strings[48], MainScene.strings[49]);
		if (key != 0) {
			KeyQueue.getInstance().clearAll();
			closed = true;
			MessageOverlay.resumeMusic();
		}
	}

	public void onHide() {
	}
}
