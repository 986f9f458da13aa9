package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J6: the world map shows the places open, takes the player to the chosen one, and closes back. */
public class J06WorldMapTest {
	/** Pixels of the open-place marks on the map. */
	static int openMarks() {
		return Play.count(0xe0e040, 0, 0, 232, 240);
	}

	@Test
	public void travelToTheForest() {
		Play.newGame();
		Play.openMap();
		int open = openMarks();
		assertTrue("the village and the next place", open > 0);
		Play.press(Play.LEFT, 2); // the cursor stops at the first place not yet open
		GameHarness.press(Play.OK);
		BattleScreen forest = Play.enterLoadedLevel();
		assertEquals(1, MainScene.levelNumber);
		assertEquals("at the forest's entry", 80, Play.player().posX);
		assertEquals(200, Play.player().posY);
		Play.openMap();
		assertTrue("the forest is reached: one more place open", openMarks() > open);
		GameHarness.press(Play.BACK);
		GameHarness.frames(1);
		assertSame("back closes the map", forest, Play.screen());
		assertEquals(80, Play.player().posX);
		GameHarness.press(Play.MENU);
		assertTrue("the game goes on: the menu opens again", Play.screen() instanceof GameplayScreen);
	}
}
