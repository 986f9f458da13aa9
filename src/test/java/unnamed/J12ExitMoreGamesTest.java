/*
 * Walks the title's two confirmation flows: more games at cursor 2 and exit at cursor 6. Each asks
 * first, and BACK from the question returns to the title menu, state 2, without acting. Confirming
 * more games records the request in the harness and stays on the title. Confirming exit shows the
 * last screen, state 31, and the MIDlet is destroyed only after BACK there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J12: "more games" asks, then hands its address to platformRequest; "exit" asks, shows the last screen, ends. */
public class J12ExitMoreGamesTest {
	@Test
	public void moreGamesThenExit() {
		MainScene title = Play.toTitle();
		Play.press(Play.RIGHT, 2);
		GameHarness.press(Play.OK);
		assertEquals("more games asks", 30, title.state);
		assertNull(GameHarness.lastPlatformRequest);
		// BACK from the question returns to the menu with the cursor still on more games, so OK
		// then OK reopens the question and confirms it.
		GameHarness.press(Play.BACK);
		assertEquals(2, title.state);
		GameHarness.press(Play.OK);
		GameHarness.press(Play.OK);
		assertEquals("http://games.example/go/more", GameHarness.lastPlatformRequest);
		assertEquals("confirmed: back on the title menu", 2, title.state);

		Play.press(Play.RIGHT, 4);
		GameHarness.press(Play.OK);
		assertEquals("exit asks", 5, title.state);
		GameHarness.press(Play.BACK);
		assertEquals(2, title.state);
		GameHarness.press(Play.OK);
		// On the exit question, MENU rather than OK moves on to the last screen.
		GameHarness.press(Play.MENU);
		assertEquals("the last screen", 31, title.state);
		assertTrue("its picture", Play.shows(0x303048, 60, 60, 260, 180));
		assertFalse(GameHarness.destroyed());
		// The picture's colour was found and destroyed was still false, so this BACK alone ends
		// the MIDlet.
		GameHarness.press(Play.BACK);
		assertTrue("the MIDlet ends", GameHarness.destroyed());
	}
}
