/*
 * Pages through the title's help by comparing pixel boxes, checking that paging wraps both ways.
 * It then types a key sequence on the about page, after which title menu index 7 is the level
 * select. It picks a level with RIGHT and checks the level entered, the start position and the red
 * warning banner.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** J11: help pages with the arrows; the about page's key sequence opens the level select, which starts a level. */
public class J11HelpAboutTest {
	/**
	 * One frame first, so the captured box shows the page after the last key press.
	 */
	static int[] page() {
		GameHarness.frames(1);
		return Play.pixels(0, 40, 240, 200);
	}

	/** The level select's number, drawn at the same phase of its blink. */
	static int[] levelShown() {
		// Waits until tick % 8 is 1, so two captures are taken at the same blink phase and only a
		// change of level can make them differ.
		do {
			GameHarness.frames(1);
		} while (AppDisplay.getInstance().tick % 8 != 1);
		return Play.pixels(30, 100, 290, 150);
	}

	@Test
	public void helpPagesAboutSequenceLevelSelect() {
		MainScene title = Play.toTitle();
		Play.press(Play.RIGHT, 4);
		GameHarness.press(Play.OK);
		assertEquals("help", 9, title.state);
		int[][] pages = new int[3][];
		for (int i = 0; i < 3; i++) {
			pages[i] = page();
			GameHarness.press(Play.RIGHT);
		}
		assertFalse("page 2", Arrays.equals(pages[0], pages[1]));
		assertFalse("page 3", Arrays.equals(pages[1], pages[2]));
		// Three RIGHT presses from page 1 wrap back to it: 16 lines at 7 a page give pages of 7, 7
		// and 2.
		assertArrayEquals("16 lines, 7 a page: back to page 1", pages[0], page());
		GameHarness.press(Play.LEFT);
		assertArrayEquals("left from page 1: page 3", pages[2], page());
		GameHarness.press(Play.BACK);
		assertEquals(2, title.state);

		GameHarness.press(Play.RIGHT);
		GameHarness.press(Play.OK);
		assertEquals("about", 8, title.state);
		// MIDP numeric keys report the character codes of their digits, so these are keys 1, 3, 7
		// and 9.
		int[] keys = { 49, 51, 55, 57 };
		for (int key : keys) {
			GameHarness.press(key);
		}
		GameHarness.press(Play.BACK);
		Play.press(Play.RIGHT, 2);
		// From about at index 5, two RIGHT presses reach index 7, the entry the sequence made
		// available.
		assertEquals("the level select entry is on", 7, title.menuIndex);
		GameHarness.press(Play.OK);
		assertEquals("level select", 11, title.state);
		int[] shown = levelShown();
		Play.press(Play.RIGHT, 2);
		assertFalse("right changes the level shown", Arrays.equals(shown, levelShown()));
		GameHarness.press(Play.OK);
		BattleScreen level = Play.enterLoadedLevel();
		// The select starts at level 0, so two RIGHT presses give scene 2, entered at 37,150.
		assertEquals("the level chosen: 0, then right twice", 2, level.sceneId);
		assertEquals(37, Play.player().posX);
		assertEquals(150, Play.player().posY);
		GameHarness.frames(20);
		// The warning counts as shown when more than 20 pixels in the banner band match
		// bannerPixels's red test.
		assertTrue("area 2 with only area 0 reached: the warning", Play.bannerPixels(true) > 20);
	}
}
