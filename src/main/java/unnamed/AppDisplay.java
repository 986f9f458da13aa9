package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas and game loop. Each frame the current screen takes the keys and draws.
 * setScreen sets the main screen; show puts a sub-screen over the current one until it reports
 * hidden, then the one below comes back. A hidden main screen gives way to the title scene.
 */
public final class AppDisplay extends Canvas implements Runnable {
	private static AppDisplay instance;
	public static int lineSpacing;
	public static int charWidth;
	public Canvas canvas = this;
	public Font font;
	public Screen currentScreen;
	public int tick;
	private Vector below = new Vector();
	private boolean running;
	private boolean released;

	public static AppDisplay getInstance() {
		if (instance == null) {
			instance = new AppDisplay();
		}
		return instance;
	}

	private AppDisplay() {
		setFullScreenMode(true);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Ui.fontHeight = font.getHeight();
		charWidth = font.charWidth('\u6211') + 1;
		lineSpacing = Ui.fontHeight + 4;
	}

	public void setScreen(Screen screen) {
		below.removeAllElements();
		currentScreen = screen;
	}

	public void show(Screen screen) {
		below.addElement(currentScreen);
		currentScreen = screen;
	}

	public void start() {
		running = true;
		new Thread(this).start();
	}

	public void stop() {
		running = false;
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			repaint();
			serviceRepaints();
			long wait = 60 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * One frame: drop finished screens, let the current one draw (acting on the keys it took last
	 * frame and polling the queue), then take the keys, which may clear the queue.
	 */
	public void step(Graphics g) {
		while (currentScreen.isHidden()) {
			if (below.isEmpty()) {
				currentScreen = MessageOverlay.mainScene;
			} else {
				currentScreen = (Screen) below.lastElement();
				below.removeElementAt(below.size() - 1);
			}
		}
		g.setFont(font);
		g.setClip(0, 0, 320, 240);
		Screen screen = currentScreen;
		screen.render(g);
		screen.onKeyEvent(KeyQueue.getInstance());
		if (released) {
			released = false;
			KeyQueue.getInstance().clearState();
		}
		tick++;
		SettingsStore.getInstance().setMusicOn(MainScene.musicOn);
	}

	protected void paint(Graphics g) {
		if (currentScreen != null) {
			step(g);
		}
	}

	protected void keyPressed(int keyCode) {
		released = false;
		KeyQueue.getInstance().enqueueKey(keyCode);
	}

	protected void keyRepeated(int keyCode) {
		KeyQueue.getInstance().enqueueKey(keyCode);
	}

	/**
	 * The key state is cleared after the next frame, so a press and release between two frames
	 * is still seen once.
	 */
	protected void keyReleased(int keyCode) {
		released = true;
	}

	protected void hideNotify() {
		if (currentScreen != null) {
			currentScreen.onHide();
		}
	}
}
