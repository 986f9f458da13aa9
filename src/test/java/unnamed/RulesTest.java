package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: levelling, repeated rewards, counted materials, what blocks the player. */
public class RulesTest {
	@BeforeClass
	public static void boot() {
		Play.toTitle(); // the game's data and drop pools are loaded
	}

	static World newPlayer() throws Exception {
		return (World) ResourceLoader.load("/prop/self/7000.xut");
	}

	@Test
	public void levelRisesWhenExpReachesTheThreshold() throws Exception {
		World w = newPlayer();
		w.addExp(99);
		assertEquals(0, w.level);
		assertEquals(99, w.exp);
		w.addExp(1);
		assertEquals(1, w.level);
		assertEquals(0, w.exp);
		assertEquals(150, w.maxExp);
		assertEquals(140, w.maxHp);
		assertEquals(140, w.hp);
		assertEquals(70, w.mp);
		assertEquals(800, w.points);
		w.hp = 5;
		w.addExp(150 + 225);
		assertEquals("two levels at once", 3, w.level);
		assertEquals(0, w.exp);
		assertEquals(337, w.maxExp);
		assertEquals(180, w.hp);
		assertEquals(3, w.getCombo());
	}

	@Test
	public void rewardsKeepDroppingAndNeverLowerProgress() throws Exception {
		BattleScreen level = new BattleScreen("/res/scene/0.xsn", 61, 0);
		World p = Play.player();
		int items = p.items.size();
		int staffs = p.resources.get(2004);
		Effects.setProgress(6);
		for (int i = 0; i < 6; i++) {
			level.applyBattleResult(Play.quest(3001)); // 12 potions: more than their drop pool's 10
		}
		assertEquals(items + 6 * 3, p.items.size());
		assertEquals(12, Inventory.hpPotions);
		assertEquals(staffs + 6 * 3, p.resources.get(2004));
		assertEquals("the quest's progress 4 does not lower 6", 6, Effects.getProgress());
	}

	@Test
	public void countTableKeepsCountsAsItGrows() {
		CountTable t = new CountTable();
		for (int id = 0; id < 20; id++) {
			t.add(2000 + id, id + 1);
		}
		t.add(2003, 10);
		assertEquals(20, t.size);
		assertEquals(14, t.get(2003));
		assertEquals(20, t.get(2019));
		assertEquals(0, t.get(1999));
		assertEquals(3, t.find(2003));
		t.set(t.find(2019), 0);
		assertEquals(0, t.get(2019));
		assertEquals(20, t.size);
	}

	@Test
	public void wallsObjectsPeopleAndMapEdgeBlock() throws Exception {
		BattleScreen village = new BattleScreen("/res/scene/0.xsn", 61, 0);
		World w = newPlayer();
		w.setScreen(village);
		assertFalse("west wall", w.canStand(21, 270));
		assertTrue("the west gap", w.canStand(6, 300));
		assertFalse("map edge", w.canStand(5, 300));
		assertFalse("a house", w.canStand(130, 133));
		assertFalse("the elder", w.canStand(189, 300));
		assertTrue(w.canStand(188, 300));
		assertFalse("the cart", w.canStand(166, 200));
		for (int i = 0; i < 40; i++) {
			village.tileMap.objects[4].update();
		}
		assertTrue("the cart moved on", w.canStand(166, 200));
		w.setDebugMode(true);
		assertTrue(w.canStand(130, 133));
		assertTrue(w.canStand(21, 270));
		assertTrue(w.canStand(200, 300));
		assertFalse("debug keeps the map edge", w.canStand(5, 300));
	}
}
