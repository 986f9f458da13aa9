package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** J6: the world map shows the places open and the quest's target, takes the player to the chosen place, and closes back. */
public class J06WorldMapTest {
	/** Pixels of the open-place marks on the map. */
	static int openMarks() {
		return Play.count(0xe0e040, 0, 0, 232, 240);
	}

	/** The place name in the map's side panel at y: the cursor's place (40) or the quest's target (80). */
	static int[] placeName(int y) {
		GameHarness.frames(1);
		return Play.pixels(234, y, 320, y + Ui.fontHeight);
	}

	@Test
	public void travelToTheForest() throws Exception {
		Play.newGame();
		Roster.getInstance().entries.addElement(new RosterEntry(Play.quest(3001))); // the elder's, not yet reached
		Play.openMap();
		int open = openMarks();
		assertTrue("the village and the next place", open > 0);
		assertFalse("the cursor on the village, not the quest's target", Arrays.equals(placeName(40), placeName(80)));
		Play.press(Play.LEFT, 2); // the cursor stops at the first place not yet open
		assertArrayEquals("the quest's target is the forest", placeName(40), placeName(80));
		GameHarness.press(Play.OK);
		BattleScreen forest = Play.enterLoadedLevel();
		assertEquals(1, MainScene.levelNumber);
		assertEquals("at the forest's entry", 80, Play.player().posX);
		assertEquals(200, Play.player().posY);
		GameHarness.frames(20);
		assertEquals("area 1 after area 0: no warning", 0, Play.bannerPixels(true));
		assertEquals("the forest's area reached", 1, Play.player().levelReached);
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
