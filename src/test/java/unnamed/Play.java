package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

/** Shared steps of the tests (no tests here): the player's usual ways through the game. */
final class Play {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, MENU = -6, BACK = -7, KEY0 = 48;

	static MainScene title() {
		return MessageOverlay.mainScene;
	}

	static Screen screen() {
		return AppDisplay.getInstance().currentScreen;
	}

	static World player() {
		return MainScene.profile;
	}

	static void press(int key, int times) {
		for (int i = 0; i < times; i++) {
			GameHarness.press(key);
		}
	}

	/** Runs frames until the condition holds; fails after max frames. */
	static void until(String what, int max, BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("waited " + max + " frames for " + what, i < max);
			GameHarness.frames(1);
		}
	}

	/** Boots, lets the loading bar fill and skips the intro with '0': the title menu. */
	static MainScene toTitle() {
		GameHarness.start();
		until("the intro", 20, () -> title() != null && title().state == 12);
		GameHarness.press(KEY0);
		assertEquals("'0' skips the intro to the title menu", 2, title().state);
		return title();
	}

	/** On the level loading page (state 3): waits for its OK prompt and enters the level. */
	static BattleScreen enterLoadedLevel() {
		assertEquals("level loading page", 3, title().state);
		until("the loading page's prompt", 200, () -> MainScene.menu.dialogState == 1);
		GameHarness.press(OK);
		assertTrue("in the level", screen() instanceof BattleScreen);
		return (BattleScreen) screen();
	}

	/** From the title: new game into the village, past its opening scene and the elder's greeting. */
	static BattleScreen newGame() {
		toTitle();
		GameHarness.press(OK);
		BattleScreen level = enterLoadedLevel();
		until("the elder's greeting", 300, () -> MainScene.menu.active);
		GameHarness.press(OK);
		GameHarness.frames(1);
		assertEquals("greeting done", 1, Effects.getProgress());
		return level;
	}

	/** Opens the in-game menu with the left soft key and picks entry i (0 items .. 7 title). */
	static void menuEntry(int i) {
		GameHarness.press(MENU);
		assertTrue("the in-game menu opens", screen() instanceof GameplayScreen);
		press(DOWN, i);
		GameHarness.press(OK);
	}

	/** The world map: waits until it takes keys. */
	static void openMap() {
		menuEntry(5);
		assertTrue("world map", screen() instanceof LevelScreen);
		until("the world map", 40, () -> title().introFrame > 20);
	}

	/** The screen's pixels in the box. */
	static int[] pixels(int x0, int y0, int x1, int y1) {
		int[] px = new int[(x1 - x0) * (y1 - y0)];
		GameHarness.screen().getRGB(px, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
		for (int i = 0; i < px.length; i++) {
			px[i] &= 0xffffff;
		}
		return px;
	}

	/** How many pixels in the box have exactly this colour. */
	static int count(int rgb, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int p : pixels(x0, y0, x1, y1)) {
			n += p == rgb ? 1 : 0;
		}
		return n;
	}

	static boolean shows(int rgb, int x0, int y0, int x1, int y1) {
		return count(rgb, x0, y0, x1, y1) > 0;
	}

	/** Pixels across the banner band of the yellow banners are written in, or of the red ones (level-up, warning). */
	static int bannerPixels(boolean red) {
		int n = 0;
		for (int p : pixels(0, 30, 320, 100)) {
			int g = p >> 8 & 255;
			n += (p >> 16) > 200 && (red ? g < 80 : g > 200) && (p & 255) < (red ? 80 : 100) ? 1 : 0;
		}
		return n;
	}

	/** Record id of the record store, or null when it holds none. */
	static byte[] record(String store, int id) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, true);
		try {
			return rs.getNumRecords() < id ? null : rs.getRecord(id);
		} finally {
			rs.closeRecordStore();
		}
	}

	static BattleResult quest(int id) throws Exception {
		return (BattleResult) ResourceLoader.load(hello.IdEncoder.toPath(id, 2));
	}
}
