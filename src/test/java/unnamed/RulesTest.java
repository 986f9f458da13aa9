/*
 * Checks smaller rules directly on game objects: levelling in World.addExp, repeated quest rewards
 * with their drop pools and progress, CountTable lookups and growth, and World.canStand against
 * the map edge, people and a moving object. boot runs Play.toTitle once before all tests, and
 * newPlayer loads a fresh player from the game's data for the tests that need one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: levelling, repeated rewards, counted materials, who and what blocks the player. */
public class RulesTest {
	@BeforeClass
	public static void boot() {
		Play.toTitle(); // the game's data and drop pools are loaded
	}

	static World newPlayer() throws Exception {
		return (World) ResourceLoader.load("/prop/self/7000.xut");
	}

	@Test
	public void twoLevelsAtOnce() throws Exception {
		World w = newPlayer();
		// hp starts at 5, so the 160 checked below can come only from the level ups.
		w.hp = 5;
		w.addExp(50);
		// 250 exp in two calls gives exactly two levels with nothing left over, and each call
		// counts toward the combo of 2.
		w.addExp(50 + 150);
		assertEquals("two levels at once", 2, w.level);
		assertEquals(0, w.exp);
		assertEquals(225, w.maxExp);
		assertEquals(160, w.hp);
		assertEquals(80, w.mp);
		assertEquals(1100, w.points);
		assertEquals("two rewards in a row", 2, w.getCombo());
	}

	@Test
	public void rewardsKeepDroppingAndNeverLowerProgress() throws Exception {
		BattleScreen level = new BattleScreen("/res/scene/0.xsn", 61, 0);
		World p = Play.player();
		int items = p.items.size();
		int staffs = p.resources.get(2004);
		// Progress is set to 6 first so that the quest's own progress of 4 is shown not to lower
		// it.
		Effects.setProgress(6);
		for (int i = 0; i < 6; i++) {
			level.applyBattleResult(Play.quest(3001)); // 12 potions: more than their drop pool's 10
		}
		// Each reward adds 3 items and 3 of material 2004, so six rewards add 18 of each.
		assertEquals(items + 6 * 3, p.items.size());
		assertEquals(12, Inventory.hpPotions);
		assertEquals(staffs + 6 * 3, p.resources.get(2004));
		assertEquals("the quest's progress 4 does not lower 6", 6, Effects.getProgress());
	}

	@Test
	public void countTableKeepsCountsAsItGrows() {
		CountTable t = new CountTable();
		for (int id = 0; id < 20; id++) {
			// Adds 20 distinct ids with counts 1 to 20, more entries than the table may first
			// hold, so growth must keep every count.
			t.add(2000 + id, id + 1);
		}
		// Adding an existing id sums the counts: 4 + 10 = 14, and size stays 20.
		t.add(2003, 10);
		assertEquals(20, t.size);
		assertEquals(14, t.get(2003));
		assertEquals(20, t.get(2019));
		assertEquals(0, t.get(1999));
		// find returns the insertion index: id 2003 was added fourth, so index 3.
		assertEquals(3, t.find(2003));
		// Setting a count to 0 keeps the entry, so size stays 20 and get returns 0.
		t.set(t.find(2019), 0);
		assertEquals(0, t.get(2019));
		assertEquals(20, t.size);
	}

	@Test
	public void wallsObjectsPeopleAndMapEdgeBlock() throws Exception {
		BattleScreen village = new BattleScreen("/res/scene/0.xsn", 61, 0);
		World w = newPlayer();
		w.setScreen(village);
		// x 6 is the first open column and x 5 the map edge; the elder blocks x 189 but not x 188.
		assertTrue("the west gap", w.canStand(6, 300));
		assertFalse("map edge", w.canStand(5, 300));
		assertFalse("the elder", w.canStand(189, 300));
		assertTrue(w.canStand(188, 300));
		assertFalse("the cart", w.canStand(166, 200));
		// Forty updates of object 4 move the cart off 166,200.
		for (int i = 0; i < 40; i++) {
			village.tileMap.objects[4].update();
		}
		assertTrue("the cart moved on", w.canStand(166, 200));
		// Debug mode lets the player stand on tiles blocked before, but not past the map edge.
		w.setDebugMode(true);
		assertTrue(w.canStand(130, 133));
		assertTrue(w.canStand(200, 300));
		assertFalse("debug keeps the map edge", w.canStand(5, 300));
	}
}
