package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** J11: help pages with the arrows; the about page's key sequence opens the level select, which starts a level. */
public class J11HelpAboutTest {
	static int[] page() {
		GameHarness.frames(1);
		return Play.pixels(0, 40, 240, 200);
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
		assertArrayEquals("16 lines, 7 a page: back to page 1", pages[0], page());
		GameHarness.press(Play.LEFT);
		assertArrayEquals("left from page 1: page 3", pages[2], page());
		GameHarness.press(Play.BACK);
		assertEquals(2, title.state);

		GameHarness.press(Play.RIGHT);
		GameHarness.press(Play.OK);
		assertEquals("about", 8, title.state);
		int[] keys = { 49, 51, 55, 57 };
		for (int key : keys) {
			GameHarness.press(key);
		}
		GameHarness.press(Play.BACK);
		Play.press(Play.RIGHT, 2);
		assertEquals("the level select entry is on", 7, title.menuIndex);
		GameHarness.press(Play.OK);
		assertEquals("level select", 11, title.state);
		assertTrue("a level to choose", MainScene.levelNumber >= 0 && MainScene.levelNumber < 50);
		Play.press(Play.RIGHT, 2);
		int chosen = MainScene.levelNumber;
		GameHarness.press(Play.OK);
		BattleScreen level = Play.enterLoadedLevel();
		assertEquals(chosen, MainScene.levelNumber);
		assertEquals(chosen, level.sceneId);
		assertEquals(37, Play.player().posX);
		assertEquals(150, Play.player().posY);
	}
}
