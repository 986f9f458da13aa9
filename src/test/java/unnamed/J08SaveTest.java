package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

/** J8: the menu's save lists the slots, writes the chosen one after asking, and goes back to the game. */
public class J08SaveTest {
	static final String SLOT_2 = "HyS60B1.1";

	/** Level and place at the head of the save in the second slot. */
	static String saved() throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(Play.record(SLOT_2, 1)));
		return in.readShort() + " " + in.readShort() + "," + in.readShort();
	}

	/** Menu, save, OK on the slot under the cursor (the second); it asks, so nothing is written yet. */
	static void chooseSlot() {
		Play.menuEntry(6);
		GameHarness.frames(1);
		assertSame(Play.title(), Play.screen());
		assertEquals("the slots", 24, Play.title().state);
		GameHarness.press(Play.OK);
		GameHarness.frames(20);
	}

	@Test
	public void saveAsksThenWrites() throws Exception {
		BattleScreen level = Play.newGame();
		World p = Play.player();
		Play.press(Play.RIGHT, 5);
		chooseSlot();
		assertNull("asks before writing", Play.record(SLOT_2, 1));
		GameHarness.press(Play.OK);
		GameHarness.frames(12);
		assertEquals("0 52,300", saved());
		GameHarness.press(Play.BACK);
		assertSame("back in the game", level, Play.screen());

		Play.press(Play.RIGHT, 5);
		chooseSlot();
		assertEquals("the occupied slot asks first", "0 52,300", saved());
		GameHarness.press(Play.OK);
		GameHarness.frames(12);
		assertEquals("0 67,300", saved());
		GameHarness.press(Play.BACK);
		assertSame(level, Play.screen());
		assertEquals(67, p.posX);
	}
}
