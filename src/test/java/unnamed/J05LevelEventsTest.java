/*
 * Plays the first two levels' scripted events on one booted game, each test starting where the
 * previous one left the player. The a_ to g_ names and fixed name order carry the positions and
 * progress values from one test to the next, so a test run alone or out of order finds the wrong
 * state. Effects.getProgress is expected to climb from 1 to 5 as the greeting, quest offer,
 * hermit, reward and village end pass. Dialogs are read through the shared overlay in talk, and
 * screen effects are judged by counting pixels of one colour.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J5: the village and forest scripts as a player meets them: the opening scene, dialogs, the quest
 * offered, listed, reached and rewarded, the forest's shake, red flash, banner and cut-scene, the
 * spring, the exits, and the end of the village leading on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J05LevelEventsTest {
	/**
	 * One reference to MainScene's static overlay serves every test; its active flag tells whether
	 * a dialog is open.
	 */
	static final MessageOverlay talk = MainScene.menu;
	static World p;

	@BeforeClass
	public static void boot() {
		GameHarness.start();
		// p is never refreshed, so later tests read this same World after each level change.
		p = Play.player();
	}

	static void closeDialog() {
		// press already runs two frames; two more run before active is read.
		GameHarness.press(Play.OK);
		GameHarness.frames(2);
		assertFalse("OK closes the dialog", talk.active);
	}

	@Test
	public void a_openingSceneThenGreeting() {
		Play.toTitle();
		GameHarness.press(Play.OK);
		BattleScreen village = Play.enterLoadedLevel();
		GameHarness.frames(5);
		assertTrue("the opening cut-scene", village.cinematicMode);
		GameHarness.press(Play.RIGHT);
		assertEquals("no walking in a cut-scene", 37, p.posX);
		Play.until("the elder's greeting", 300, () -> talk.active);
		assertFalse(village.cinematicMode);
		assertEquals(MainScene.strings[168], talk.speakerName);
		closeDialog();
		assertEquals(1, Effects.getProgress());
	}

	@Test
	public void b_elderOffersTheQuest() {
		Play.press(Play.RIGHT, 60);
		assertEquals("the elder stands in the way", 187, p.posX);
		GameHarness.press(Play.OK);
		assertTrue(talk.active);
		assertEquals("three speakers' lines", 3, talk.messageLines.length);
		// Each OK moves lineIndex on by one: from 0, two presses reach 1 and 2, and the OK in
		// closeDialog then ends the dialog.
		for (int line = 1; line < 3; line++) {
			GameHarness.press(Play.OK);
			assertEquals(line, talk.lineIndex);
		}
		closeDialog();
		RosterEntry quest = Roster.getInstance().find(3001);
		assertNotNull("the quest is listed", quest);
		assertFalse(quest.reached);
		assertEquals(2, Effects.getProgress());
		assertTrue("its banner", Play.bannerPixels(false) > 100);
	}

	@Test
	public void c_forestShakesFlashesAndPlaysItsScene() {
		Play.openMap();
		GameHarness.press(Play.LEFT);
		GameHarness.press(Play.OK);
		Play.enterLoadedLevel();
		assertEquals(1, MainScene.levelNumber);
		// The starting values are set so the first frame's scrollY replaces both; a spread of at
		// least 3 over the 16 frames counts as a shake.
		int low = 999;
		int high = -1;
		boolean red = false;
		for (int i = 0; i < 16; i++) {
			GameHarness.frames(1);
			low = Math.min(low, TileMap.scrollY);
			high = Math.max(high, TileMap.scrollY);
			// A frame counts as the flash only when over 5000 of its 76800 pixels are pure red.
			red |= Play.count(0xff0000, 0, 0, 320, 240) > 5000;
		}
		assertTrue("the view shakes", high - low >= 3);
		assertTrue("the screen flashes red", red);
		// More than half the screen, 320 * 240 / 2 = 38400 pixels, must be black.
		assertTrue("the cut-scene darkens the level", Play.count(0, 0, 0, 320, 240) > 320 * 240 / 2);
		GameHarness.press(Play.KEY0);
		GameHarness.frames(2);
		assertTrue("'0' ends the cut-scene", Play.count(0, 0, 0, 320, 240) < 320 * 240 / 2);
		assertTrue("the mountain spirit's banner", Play.shows(0xef743e, 225, 38, 320, 48));
	}

	@Test
	public void d_hermitMarksTheQuestReached() {
		Play.press(Play.RIGHT, 68);
		Play.press(Play.DOWN, 10);
		GameHarness.press(Play.OK);
		assertEquals(MainScene.strings[170], talk.speakerName);
		closeDialog();
		assertTrue(Roster.getInstance().find(3001).reached);
		assertEquals(3, Effects.getProgress());
		assertTrue("the hermit's light", Effects.getInstance().isActive());
	}

	@Test
	public void e_springHealsAndWestExitLeadsHome() {
		// hp is set directly on the World so the spring has something to restore.
		p.hp = 1; // as after a fight
		Play.press(Play.UP, 30);
		Play.press(Play.RIGHT, 6);
		GameHarness.frames(2);
		assertEquals("the spring heals", p.maxHp, p.hp);
		assertTrue("its light", Effects.getInstance().isActive());
		Play.press(Play.LEFT, 14);
		Play.press(Play.DOWN, 54);
		Screen forest = Play.screen();
		// LEFT is pressed until the screen object changes, which is the west exit taking the
		// player out; the bound of 100 keeps the test finite if it never changes.
		for (int i = 0; i < 100 && Play.screen() == forest; i++) {
			GameHarness.press(Play.LEFT);
		}
		Play.enterLoadedLevel();
		assertEquals(0, MainScene.levelNumber);
		assertEquals(560, p.posX);
		assertEquals(300, p.posY);
	}

	@Test
	public void f_elderRewardsTheQuest() throws Exception {
		Play.press(Play.LEFT, 120);
		GameHarness.press(Play.OK);
		assertTrue(talk.active);
		closeDialog();
		assertEquals("level up", 1, p.level);
		// 120 - 100 = 20 is the exp left after the level-up, with 150 then needed for the next
		// level.
		assertEquals(120 - 100, p.exp);
		assertEquals(150, p.maxExp);
		assertEquals(140, p.maxHp);
		assertEquals(100 + 50, p.gold);
		assertEquals(500 + 300, p.points);
		assertEquals(3, p.items.size());
		int[] ids = { 1000, 1000, 1010 };
		for (int i = 0; i < 3; i++) {
			assertEquals(ids[i], p.items.get(i).id);
		}
		// resources maps an id to a count.
		assertEquals(3, p.resources.get(2004));
		assertEquals(2, p.resources.get(2005));
		assertEquals(4, Effects.getProgress());
		assertEquals("the quest is done", 0, Roster.getInstance().entries.size());
		assertTrue("level up shown", Play.bannerPixels(true) > 100);
	}

	@Test
	public void g_theVillageEndLeadsOn() {
		BattleScreen village = (BattleScreen) Play.screen();
		// Walks right one press at a time, at most 200 times, until the chapter's cut-scene
		// starts.
		for (int i = 0; i < 200 && !village.cinematicMode; i++) {
			GameHarness.press(Play.RIGHT);
		}
		assertTrue("the chapter's title cards", village.cinematicMode);
		Play.until("the title cards", 1000, () -> !village.cinematicMode);
		GameHarness.frames(10);
		assertEquals(5, Effects.getProgress());
		assertTrue("the next level opens", BaseScreen.isUnlocked(2));
		assertTrue("leads on to the map", Play.screen() instanceof LevelScreen);
		// BACK on the map returns to the same BattleScreen object, so the level is not reloaded.
		GameHarness.press(Play.BACK);
		GameHarness.frames(1);
		assertSame("back in the village", village, Play.screen());
		int x = p.posX;
		Play.press(Play.LEFT, 5);
		// Each press is one 3-pixel step: 5 presses × 3 = 15.
		assertEquals("the player walks again", x - 15, p.posX);
	}
}
