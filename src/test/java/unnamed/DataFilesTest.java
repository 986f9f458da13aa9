package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The game's data where no job takes it: a missing text page, a level off the map, a visited place. */
public class DataFilesTest {
	@BeforeClass
	public static void boot() {
		GameHarness.start();
	}

	@Test
	public void missingTextPageIsEmpty() {
		int[] params = new int[5];
		assertEquals("", TextLoader.load("/res/text/none.xff", params));
		assertEquals(1, params[0]);
		assertEquals(1, params[1]);
	}

	@Test
	public void levelTableOpensLevels() {
		assertTrue("no place on the map", MainScene.getLevelIndex(30) >= 100);
		java.util.Arrays.fill(LevelScreen.visitedFlags, 0);
		Effects.setProgress(2);
		assertTrue(BaseScreen.isUnlocked(1));
		assertFalse(BaseScreen.isUnlocked(2));
		LevelScreen.visitedFlags[5] = 1;
		assertTrue("a visited place stays open", BaseScreen.isUnlocked(2));
	}
}
