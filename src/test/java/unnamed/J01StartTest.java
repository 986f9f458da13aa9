/*
 * Boots the game through GameHarness and checks its first screens frame by frame: the 320x240
 * canvas, the yellow loading bar growing from left to right, the intro running on to its last
 * caption, and '0' moving the title scene to its menu state. Scene states are read from
 * MainScene's fields, and the caption index through reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** J1: a 320x240 canvas, the loading bar fills, the intro plays its captions and '0' skips to the title. */
public class J01StartTest {
	static final int BAR = 0xfff930;

	/** The intro's caption now shown, 0 to 3 (MainScene.phase). */
	static int captionShown(MainScene title) {
		try {
			// setAccessible lets the field be read whatever its access; a missing field becomes an
			// AssertionError, so the test fails rather than errors.
			Field phase = MainScene.class.getDeclaredField("phase");
			phase.setAccessible(true);
			return phase.getInt(title);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void loadingBarThenIntroThenTitle() {
		GameHarness.start();
		AppDisplay display = AppDisplay.getInstance();
		assertEquals(320, display.getWidth());
		assertEquals(240, display.getHeight());
		MainScene title = (MainScene) display.currentScreen;
		assertEquals("loading", 0, title.state);
		GameHarness.frames(3);
		assertTrue("the bar has begun", Play.shows(BAR, 56, 170, 80, 176));
		assertFalse("the bar is not full yet", Play.shows(BAR, 200, 170, 262, 176));
		Play.until("the loading bar", 20, () -> title.state != 0);
		assertTrue("the bar filled", Play.shows(BAR, 200, 170, 262, 176));
		assertEquals("intro", 12, title.state);
		// Stopping also when the state leaves 12 means the next assertion catches an intro that
		// ended early, instead of waiting out all 1000 frames.
		Play.until("the last caption", 1000, () -> title.state != 12 || captionShown(title) == 3);
		assertEquals("the intro plays on to its last caption", 12, title.state);
		GameHarness.press(Play.KEY0);
		assertEquals("'0' skips to the title menu", 2, title.state);
	}
}
