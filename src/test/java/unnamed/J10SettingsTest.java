/*
 * Switches music off and on, first from the title's settings state and then from the in-game
 * option screen. Each change is checked twice: against whether Ui.music is playing, and against a
 * freshly built SettingsStore, which stands for the next start. The second half reaches the forest
 * through the world map and flips the setting twice. Each time it checks that OK returns to the
 * level and that the track stays the forest's.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** J10: music on/off from the title's settings and the game's; kept in its record store; music follows. */
public class J10SettingsTest {
	/** The music choice as the next start reads it: a new SettingsStore, as MidletHost.startApp takes it. */
	static boolean musicOnAtNextStart() throws Exception {
		// Clearing the static instance field by reflection makes getInstance build a new
		// SettingsStore, so the value read comes from storage, not from the cached object.
		Field instance = SettingsStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return SettingsStore.getInstance().isMusicOn();
	}

	@Test
	public void musicOffAndOnHoldsAndIsFollowed() throws Exception {
		MainScene title = Play.toTitle();
		assertTrue("music plays by default", Ui.music.isPlaying());
		// Three RIGHT presses move the title cursor to settings (state 7); RIGHT then OK there
		// turns music off and returns to state 2.
		Play.press(Play.RIGHT, 3);
		GameHarness.press(Play.OK);
		assertEquals("settings", 7, title.state);
		GameHarness.press(Play.RIGHT);
		GameHarness.press(Play.OK);
		assertEquals(2, title.state);
		assertFalse(Ui.music.isPlaying());
		assertFalse("kept for the next start", musicOnAtNextStart());
		// Reopening settings, moving LEFT and pressing BACK leaves music off, so a choice takes
		// effect only on OK.
		GameHarness.press(Play.OK);
		GameHarness.press(Play.LEFT);
		GameHarness.press(Play.BACK);
		assertFalse("back drops the change", Ui.music.isPlaying());
		GameHarness.press(Play.OK);
		GameHarness.press(Play.LEFT);
		GameHarness.press(Play.OK);
		assertTrue(Ui.music.isPlaying());
		assertTrue(musicOnAtNextStart());

		// LEFT three times moves back from the settings entry, and OK leads to the loading page
		// that enterLoadedLevel asserts.
		Play.press(Play.LEFT, 3);
		GameHarness.press(Play.OK);
		Play.enterLoadedLevel();
		Play.openMap();
		GameHarness.press(Play.LEFT);
		GameHarness.press(Play.OK);
		BattleScreen level = Play.enterLoadedLevel(); // the forest, whose music is track 1
		assertEquals(1, Ui.music.getTrack());
		// The same RIGHT, OK pair runs in both passes yet turns music off when on is 0 and back on
		// when on is 1, so those keys flip the setting.
		for (int on = 0; on < 2; on++) {
			Play.menuEntry(3);
			assertTrue(Play.screen() instanceof OptionScreen);
			GameHarness.press(Play.RIGHT);
			GameHarness.press(Play.OK);
			GameHarness.frames(1);
			assertSame("OK closes back to the game", level, Play.screen());
			assertEquals(on == 1, Ui.music.isPlaying());
			assertEquals("the forest's music", 1, Ui.music.getTrack());
			assertEquals(on == 1, SettingsStore.getInstance().isMusicOn());
		}
	}
}
