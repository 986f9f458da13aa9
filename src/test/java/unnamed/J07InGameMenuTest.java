/*
 * Starts a new game, gives the player the reward of quest 3001, then opens in-game menu entries 0
 * to 4 and then 7, checking that each one shows its screen. After each entry except 7, BACK must
 * return to the same BattleScreen with the player where they stood. The static level field ties
 * the shared helper to the game that the test started. The second test puts a counting stub
 * MenuScreen on the display and checks that one updateScreens call resets it exactly once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** J7: each entry of the in-game menu opens its screen and closes back to the game where it was. */
public class J07InGameMenuTest {
	/**
	 * Set by everyEntryOpensAndCloses before any call to closesBackToTheGame, which compares the
	 * shown screen against it by identity.
	 */
	static BattleScreen level;

	/**
	 * Reads posX before BACK so the check compares against the spot the menu was opened from. The
	 * final RIGHT shows the level takes keys again: one press moves the player 3 units, from x to
	 * x + 3.
	 */
	static void closesBackToTheGame() {
		World p = Play.player();
		int x = p.posX;
		GameHarness.press(Play.BACK);
		GameHarness.frames(1);
		assertSame("back in the game", level, Play.screen());
		assertEquals("where it was", x, p.posX);
		GameHarness.press(Play.RIGHT);
		assertEquals("the game goes on", x + 3, p.posX);
	}

	/** OK three times: choose, confirm, dismiss the result. */
	static void upgrade() {
		Play.press(Play.OK, 3);
	}

	@Test
	public void everyEntryOpensAndCloses() throws Exception {
		level = Play.newGame();
		World p = Play.player();
		level.applyBattleResult(Play.quest(3001)); // the elder's reward: two potions, a staff, materials
		GameHarness.frames(1);

		Play.menuEntry(0);
		assertTrue("items", Play.screen() instanceof LoadingScreen);
		GameHarness.press(Play.OK);
		// OK on the items screen drinks a potion: the reward's three items drop to two, and
		// Inventory.hpPotions drops to 1.
		assertEquals("a potion drunk", 2, p.items.size());
		assertEquals(1, Inventory.hpPotions);
		closesBackToTheGame();

		Play.menuEntry(1);
		assertTrue("upgrade", Play.screen() instanceof UpgradeScreen);
		GameHarness.press(Play.DOWN);
		// DOWN moved the cursor to the second item, the staff with id 1010. It is kept as a
		// reference so its level can be read after each upgrade.
		InventoryItem staff = p.items.get(1);
		assertEquals(1010, staff.id);
		upgrade();
		assertEquals(1, staff.level);
		// Costs traced from the checks: the first upgrade takes 1 of material 2004 (3 to 2), 1
		// gold (150 to 149) and 100 points (800 to 700). The second takes the 2 materials left, 8
		// gold and 200 points.
		assertEquals(3 - 1, p.resources.get(2004));
		assertEquals(150 - 1, p.gold);
		assertEquals(800 - 100, p.points);
		upgrade();
		assertEquals(2, staff.level);
		assertEquals(0, p.resources.get(2004));
		assertEquals(149 - 8, p.gold);
		assertEquals(700 - 200, p.points);
		upgrade();
		// With no material 2004 left, the third attempt leaves level, gold and points as they
		// were.
		assertEquals("too few materials: no upgrade", 2, staff.level);
		assertEquals(141, p.gold);
		assertEquals(500, p.points);
		closesBackToTheGame();

		// Menu entries 2, 3 and 4 open these screens in this order, and each is left through the
		// same helper.
		Class<?>[] pages = { ResultScreen.class, OptionScreen.class, HelpScreen.class };
		for (int i = 0; i < pages.length; i++) {
			Play.menuEntry(2 + i);
			assertTrue(pages[i].getSimpleName(), pages[i].isInstance(Play.screen()));
			closesBackToTheGame();
		}

		// Entry 7 leaves the level for the title; state 2 is the title menu, the same state
		// Play.toTitle asserts.
		Play.menuEntry(7);
		GameHarness.frames(1);
		assertSame("back to the title", Play.title(), Play.screen());
		assertEquals(2, Play.title().state);
	}

	@Test
	public void droppingTheKeyResetsTheShownMenuScreen() {
		GameHarness.start();
		final int[] resets = { 0 };
		AppDisplay display = AppDisplay.getInstance();
		Screen shown = display.currentScreen;
		// The stub does nothing except count reset calls, so the test sees only whether
		// updateScreens resets the screen currently shown.
		display.currentScreen = new MenuScreen() {
			public void reset() { resets[0]++; }
			public void render(Graphics g) { }
			public void onKeyEvent(KeyQueue keys) { }
			public void onHide() { }
			public boolean isHidden() { return false; }
			public void setHidden(boolean hidden) { }
		};
		try {
			MainScene.menu.updateScreens();
		} finally {
			display.currentScreen = shown;
		}
		assertEquals(1, resets[0]);
	}
}
