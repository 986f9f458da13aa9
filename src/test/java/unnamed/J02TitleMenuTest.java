package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** J2: the arrows cycle the title menu over its seven entries, wrapping; OK opens each entry. */
public class J02TitleMenuTest {
	/** The entry name under the menu cursor, drawn on the next frame. */
	static int[] entryName() {
		GameHarness.frames(1);
		return Play.pixels(60, 185, 260, 215);
	}

	@Test
	public void arrowsCycleEntriesAndOkOpensThem() {
		MainScene title = Play.toTitle();
		assertEquals(0, title.menuIndex);
		int[] first = entryName();
		Set<String> names = new HashSet<String>();
		for (int i = 1; i <= 7; i++) {
			names.add(Arrays.toString(entryName()));
			GameHarness.press(Play.RIGHT);
			assertEquals(i % 7, title.menuIndex);
		}
		assertEquals("seven different entry names", 7, names.size());
		assertArrayEquals("wrapped to the first entry", first, entryName());
		GameHarness.press(Play.LEFT);
		assertEquals(6, title.menuIndex);
		GameHarness.press(Play.UP);
		assertEquals(5, title.menuIndex);
		Play.press(Play.DOWN, 2);
		assertEquals(0, title.menuIndex);
		// continue, more games, settings, help, about, exit: each opens, back returns to the menu
		int[] opened = { 25, 30, 7, 9, 8, 5 };
		for (int i = 1; i <= 6; i++) {
			GameHarness.press(Play.RIGHT);
			GameHarness.press(Play.OK);
			assertEquals("entry " + i, opened[i - 1], title.state);
			GameHarness.press(Play.BACK);
			assertEquals("back from entry " + i, 2, title.state);
			assertEquals(i, title.menuIndex);
		}
	}
}
