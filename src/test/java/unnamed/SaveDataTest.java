/*
 * Sets every value World.toBytes writes: the figures, items, resources and the shared statics for
 * level number, progress, visited flags and roster. It encodes them at position 123,456, then
 * resets the statics and gives a second player its own item, material and roster entry. After
 * restore, each saved value must be back and each extra one gone, so restore replaces state rather
 * than adding to it. Encoding the restored player must give the same bytes again.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** What a save holds: World.toBytes then World.restore gives back every saved field. */
public class SaveDataTest {
	static World newPlayer() throws Exception {
		return (World) ResourceLoader.load("/prop/self/7000.xut");
	}

	/**
	 * The figures in one fixed order, so assertArrayEquals compares them field by field.
	 */
	static int[] figures(World w) {
		return new int[] { w.hp, w.maxHp, w.mp, w.maxMp, w.exp, w.maxExp, w.level, w.rage, w.gold, w.points, w.levelReached };
	}

	/**
	 * Loads an item by id through IdEncoder.toPath with 0 as the second argument, where Play.quest
	 * passes 2.
	 */
	static InventoryItem item(int id, int level, boolean equipped) throws Exception {
		InventoryItem item = (InventoryItem) ResourceLoader.load(hello.IdEncoder.toPath(id, 0));
		item.level = level;
		item.equipped = equipped;
		return item;
	}

	@Test
	public void everySavedFieldComesBack() throws Exception {
		GameHarness.start();
		World a = newPlayer();
		a.hp = 11; a.maxHp = 200; a.mp = 13; a.maxMp = 90; a.exp = 15; a.maxExp = 160;
		a.level = 3; a.rage = 42; a.gold = 777; a.points = 1234; a.levelReached = 5;
		int[] figures = figures(a);
		a.items.add(item(1000, 0, false));
		a.items.add(item(1012, 2, true));
		a.resources.add(2004, 3);
		// 70000 does not fit in 16 bits, so the later check shows the count comes back whole.
		a.resources.add(2016, 70000);
		MainScene.levelNumber = 7;
		Effects.setProgress(9);
		int[] visited = new int[24];
		visited[3] = visited[10] = 1;
		// The values are copied into LevelScreen.visitedFlags in place, so the shared array is the
		// one toBytes reads.
		System.arraycopy(visited, 0, LevelScreen.visitedFlags, 0, 24);
		Roster roster = Roster.getInstance();
		roster.entries.removeAllElements();
		roster.entries.addElement(new RosterEntry(Play.quest(3001)));
		roster.entries.addElement(new RosterEntry(Play.quest(3005)));
		((RosterEntry) roster.entries.elementAt(1)).reached = true;
		byte[] saved = a.toBytes(123, 456);

		// These resets, item 1001, material 2000 and quest 3002 must all be gone after restore, so
		// any value that merely survived would fail a check.
		MainScene.levelNumber = 0;
		Effects.setProgress(0);
		java.util.Arrays.fill(LevelScreen.visitedFlags, 0);
		roster.entries.removeAllElements();
		roster.entries.addElement(new RosterEntry(Play.quest(3002)));
		World b = newPlayer();
		b.items.add(item(1001, 0, false));
		b.resources.add(2000, 1);
		b.restore(saved);

		assertEquals(7, MainScene.levelNumber);
		assertEquals(123, MainScene.levelX);
		assertEquals(456, MainScene.levelY);
		assertEquals(123, b.posX);
		assertEquals(456, b.posY);
		assertArrayEquals(figures, figures(b));
		assertEquals(9, Effects.getProgress());
		assertArrayEquals(visited, LevelScreen.visitedFlags);
		assertEquals(2, b.items.size());
		assertEquals(1000, b.items.get(0).id);
		assertEquals(1012, b.items.get(1).id);
		assertEquals(2, b.items.get(1).level);
		assertEquals(true, b.items.get(1).equipped);
		assertEquals(false, b.items.get(0).equipped);
		// restore also sets the static Inventory.hpPotions, which must be 1 for the two items
		// restored.
		assertEquals("potions counted", 1, Inventory.hpPotions);
		assertEquals(2, b.resources.size);
		assertEquals(3, b.resources.get(2004));
		assertEquals(70000, b.resources.get(2016));
		assertEquals(0, b.resources.get(2000));
		assertEquals(2, roster.entries.size());
		assertEquals(3001, ((RosterEntry) roster.entries.elementAt(0)).unit.id);
		assertEquals(false, ((RosterEntry) roster.entries.elementAt(0)).reached);
		assertEquals(3005, ((RosterEntry) roster.entries.elementAt(1)).unit.id);
		assertEquals(true, ((RosterEntry) roster.entries.elementAt(1)).reached);
		// Encoding the restored player at the same place must give identical bytes, so no field is
		// lost or reordered on the way back.
		assertArrayEquals(saved, b.toBytes(123, 456));
	}
}
