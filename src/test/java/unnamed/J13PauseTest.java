/*
 * Starts a game, moves 3 steps, then puts an LCDUI Form on the display to take it from the game.
 * It polls for the switch to SaveScreen and checks the music stopped. After AppDisplay is shown
 * again, 50 frames must pass with the game still paused; one key then resumes the same level and
 * its music.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** J13: losing the display pauses the game and its music; a key resumes where it was. */
public class J13PauseTest {
	@Test
	public void displayLostPausesKeyResumes() throws Exception {
		BattleScreen level = Play.newGame();
		World p = Play.player();
		Play.press(Play.RIGHT, 3);
		assertTrue(Ui.music.isPlaying());
		Display display = Display.getDisplay(GameHarness.midlet());
		display.setCurrent(new Form("call"));
		// The pause arrives on another thread, so it is polled every 10 ms for up to about 2
		// seconds rather than expected at once.
		for (int i = 0; i < 200 && !(Play.screen() instanceof SaveScreen); i++) {
			Thread.sleep(10);
		}
		assertTrue("paused", Play.screen() instanceof SaveScreen);
		assertFalse("music stopped", Ui.music.isPlaying());
		display.setCurrent(AppDisplay.getInstance());
		for (int i = 0; i < 200 && display.getCurrent() != AppDisplay.getInstance(); i++) {
			Thread.sleep(10); // MicroEmulator shows it on its event thread
		}
		// Fifty frames with the display back and no key show that getting the display back does
		// not resume the game by itself.
		GameHarness.frames(50);
		assertTrue("stays paused", Play.screen() instanceof SaveScreen);
		GameHarness.press(Play.RIGHT);
		GameHarness.frames(1);
		assertSame("resumed", level, Play.screen());
		// Three steps of 3 from x = 37 give 46; the key that resumed did not move the player, and
		// the next RIGHT gives 49.
		assertEquals("where it was", 46, p.posX);
		assertTrue("music again", Ui.music.isPlaying());
		GameHarness.press(Play.RIGHT);
		assertEquals(49, p.posX);
	}
}
