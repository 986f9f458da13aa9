/*
 * Starts a new game from the title menu and follows it to the first level: state 3 shows the level
 * loading page, its bar fills over the frames, and the scene waits there until OK, after which the
 * player stands in the village at 37,300. Name order runs a before b, and both act on the same
 * booted game. The second test writes a save slot, returns to the title, and checks that OK then
 * asks about the save first (state 26).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J3: new game shows the level loading page and waits for OK; with a save present it asks first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J03NewGameTest {
	static void inVillageAtStart() {
		assertEquals("playing", 4, Play.title().state);
		assertEquals(0, MainScene.levelNumber);
		assertEquals(0, ((BattleScreen) Play.screen()).levelId);
		assertEquals(37, Play.player().posX);
		assertEquals(300, Play.player().posY);
	}

	@Test
	public void a_withoutSaveLoadingPageThenLevel() {
		MainScene title = Play.toTitle();
		GameHarness.press(Play.OK);
		assertEquals("loading page", 3, title.state);
		GameHarness.frames(30);
		// 260 * 94 is the area of the box checked, so fewer black pixels than that means something
		// is drawn on the page there.
		assertTrue("a tip on the page", Play.count(0, 30, 36, 290, 130) < 260 * 94);
		assertTrue("the bar fills", Play.shows(0xfff930, 56, 193, 70, 197) && !Play.shows(0xfff930, 250, 193, 262, 197));
		GameHarness.frames(200);
		assertTrue("the bar is full", Play.shows(0xfff930, 250, 193, 262, 197));
		assertSame("waits for OK", title, Play.screen());
		assertEquals(3, title.state);
		Play.enterLoadedLevel();
		inVillageAtStart();
	}

	@Test
	public void b_withSaveAsksFirst() {
		Play.title().saveSlot(1, 37, 300);
		Play.menuEntry(7);
		MainScene title = Play.title();
		assertEquals("back on the title", 2, title.state);
		GameHarness.press(Play.OK);
		assertEquals("asks: load the save?", 26, title.state);
		GameHarness.press(Play.OK);
		assertEquals("OK: the load slots", 25, title.state);
		GameHarness.press(Play.BACK);
		assertEquals(2, title.state);
		GameHarness.press(Play.OK);
		assertEquals(26, title.state);
		// BACK on the question declines the save, and the new game still goes on to its first
		// level.
		GameHarness.press(Play.BACK);
		Play.enterLoadedLevel();
		inVillageAtStart();
	}
}
