package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: it loads the text tables, builds the title scene and shows the game canvas.
 */
public class MidletHost extends MIDlet {
	private static MidletHost instance;

	public static MidletHost getInstance() {
		return instance;
	}

	public MidletHost() {
		instance = this;
	}

	protected void startApp() {
		AppDisplay display = AppDisplay.getInstance();
		if (display.currentScreen == null) {
			try {
				MainScene.loadResources();
			} catch (IOException e) {
				e.printStackTrace();
			}
			MainScene.musicOn = SettingsStore.getInstance().isMusicOn();
			display.setScreen(new MainScene());
			display.start();
		}
		Display.getDisplay(this).setCurrent(display);
	}

	/**
	 * The platform took the display away, as when the window is minimized: the game pauses.
	 */
	protected void pauseApp() {
		AppDisplay.getInstance().hideNotify();
	}

	protected void destroyApp(boolean unconditional) {
		AppDisplay.getInstance().stop();
		MessageOverlay.pauseMusic();
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
