package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper (no tests here): boots MicroEmulator headless the way org.microemu.app.Headless does
 * (NoUi display component, J2SE device display and fonts), on MicroEmulator's 320x240 resizable
 * device with in-memory record stores, and starts the real MIDlet unnamed.MidletHost. The game's
 * own loop thread is then stopped and tests drive frames themselves, one AppDisplay.step per frame,
 * drawing into an offscreen 320x240 image; keys go through the shown canvas's handlers.
 */
public final class GameHarness {
	private static Common emulator;
	private static RuntimeException failure;
	/** Once true, MicroEmulator's repaints no longer reach the canvas: only the harness runs frames. */
	private static volatile boolean driven;
	private static MIDlet midlet;
	private static Image screen;
	private static Graphics g;
	/** The last URL the MIDlet handed to platformRequest, or null. */
	public static volatile String lastPlatformRequest;

	/** Boots the emulator and the MIDlet once per JVM; later calls do nothing (or rethrow a failed boot). */
	public static synchronized void start() {
		if (failure != null) {
			throw failure;
		}
		if (emulator != null) {
			return;
		}
		emulator = new Common(new HeadlessContext());
		List<String> args = new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "320",
				"240", "--appclassloader", "system", "unnamed.MidletHost"));
		DeviceEntry fallback = new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml",
				true, false);
		emulator.initParams(args, fallback, J2SEDevice.class);
		emulator.initMIDlet(true); // runs MidletHost.startApp on this thread
		midlet = MIDletBridge.getCurrentMIDlet();
		if (!(midlet instanceof MidletHost)) {
			throw failure = new IllegalStateException("MidletHost.startApp failed (see the log above); current: " + midlet);
		}
		driven = true;
		AppDisplay.getInstance().stop();
		try {
			Thread.sleep(200); // let the loop thread finish its last frame
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		screen = Image.createImage(320, 240);
		g = screen.getGraphics();
	}

	/** Runs n frames on the calling thread. */
	public static void frames(int n) {
		start();
		for (int i = 0; i < n; i++) {
			AppDisplay.getInstance().step(g);
		}
	}

	/** The canvas the game shows, whose key handlers MicroEmulator calls. */
	public static AppDisplay canvas() {
		start();
		return (AppDisplay) Display.getDisplay(midlet).getCurrent();
	}

	/** A key pressed and released on the canvas between two frames, then two frames run. */
	public static void press(int keyCode) {
		canvas().keyPressed(keyCode);
		canvas().keyReleased(keyCode);
		frames(2);
	}

	/** The offscreen 320x240 image the frames are drawn into. */
	public static Image screen() {
		start();
		return screen;
	}

	/** The MidletHost instance MicroEmulator started. */
	public static MIDlet midlet() {
		start();
		return midlet;
	}

	/** True once the MIDlet called notifyDestroyed: MicroEmulator has dropped its context. */
	public static boolean destroyed() {
		start();
		return MIDletBridge.getMIDletContext(midlet) == null;
	}

	/** The emulator context of org.microemu.app.Headless. */
	private static final class HeadlessContext implements EmulatorContext {
		private final DisplayComponent displayComponent = new NoUiDisplayComponent() {
			public void repaintRequest(int x, int y, int w, int h) {
				if (!driven) {
					super.repaintRequest(x, y, w, h);
				}
			}
		};
		private final InputMethod inputMethod = new J2SEInputMethod();
		private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
		private final FontManager fontManager = new J2SEFontManager();

		public DisplayComponent getDisplayComponent() { return displayComponent; }
		public InputMethod getDeviceInputMethod() { return inputMethod; }
		public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
		public FontManager getDeviceFontManager() { return fontManager; }
		public java.io.InputStream getResourceAsStream(String name) {
			return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
		}

		public boolean platformRequest(String url) {
			lastPlatformRequest = url;
			return false;
		}
	}
}
