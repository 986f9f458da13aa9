package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hello.IdEncoder;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reading the game's data: entries by id, text pages, scenes and maps, the level table. */
public class DataFilesTest {
	@BeforeClass
	public static void boot() {
		GameHarness.start();
	}

	@Test
	public void idsOfEachKindLoadTheirEntries() throws Exception {
		assertEquals("/prop/item/1010.xut", IdEncoder.toPath(1010, 0));
		assertEquals("/prop/mission/2004.xut", IdEncoder.toPath(2004, 1));
		assertEquals("/prop/task/3001.xut", IdEncoder.toPath(3001, 2));
		assertEquals("/prop/effect/8001.xut", IdEncoder.toPath(8001, 6));
		InventoryItem staff = (InventoryItem) ResourceLoader.load(IdEncoder.toPath(1010, 0));
		assertEquals(1010, staff.id);
		assertEquals("\u91d1\u7b8d\u68d2", staff.name);
		assertEquals(2, staff.itemType);
		assertEquals(10, staff.price);
		assertEquals("\u7384\u94c1", ((MissionData) ResourceLoader.load(IdEncoder.toPath(2004, 1))).name);
		BattleResult quest = (BattleResult) ResourceLoader.load(IdEncoder.toPath(3001, 2));
		assertEquals(120, quest.getExp());
		assertEquals(50, quest.getGold());
		assertEquals(4, quest.getProgress());
		assertArrayEquals(new short[] { 1000, 1010, 2004, 2005 }, quest.getDropIds());
		assertArrayEquals(new int[] { 2, 1, 3, 2 }, quest.getDropCounts());
		assertArrayEquals(new int[] { 1, 0 }, quest.getStats());
		NamedEntry light = (NamedEntry) ResourceLoader.load(IdEncoder.toPath(8002, 6));
		assertArrayEquals(new int[] { 0x80ffff, 30 }, light.values);
	}

	@Test
	public void textPagesCountLinesAndLayout() {
		int[] params = new int[5];
		String help = TextLoader.load("/res/text/help.xff", params);
		assertArrayEquals("lines, a page, x, y, line height", new int[] { 16, 7, 20, 45, 21 }, params);
		assertEquals(16, help.split("\r\n", -1).length);
		TextLoader.load("/res/text/about.xff", params);
		assertEquals(9, params[0]);
		assertEquals("", TextLoader.load("/res/text/none.xff", params));
		assertEquals(1, params[0]);
		assertEquals(1, params[1]);
	}

	@Test
	public void scenesAndMapsRead() {
		BattleScreen forest = new BattleScreen("/res/scene/1.xsn", 61, 0);
		assertEquals(1, forest.sceneType);
		assertEquals(1, forest.levelId);
		assertEquals(1, forest.sceneId);
		TileMap map = forest.tileMap;
		assertEquals(640, map.getPixelWidth());
		assertEquals(480, map.getPixelHeight());
		assertEquals(2, map.npcs.length);
		assertEquals(300, map.npcs[0].x);
		assertEquals(240, map.npcs[0].y);
		assertEquals("\u9690\u58eb", map.npcs[0].name);
		assertEquals(1, map.walls.length);
		assertEquals(5, map.objectCount);
		assertEquals(1, map.findObjectAt(5 * 16, 3 * 16));
		assertEquals(0, map.findObjectAt(8 * 16, 3 * 16));
		BattleScreen village = new BattleScreen("/res/scene/0.xsn", 61, 0);
		assertEquals(2, village.sceneType);
		assertTrue("the cart moves", village.tileMap.objects[4] instanceof MovingObject);
	}

	@Test
	public void levelTableNamesPlacesAndOpensLevels() {
		assertEquals(50, BaseScreen.getLevelCount());
		assertEquals("\u82b1\u679c\u6751", MainScene.getLevelName(0));
		assertEquals("\u5e7d\u6797", MainScene.getLevelName(1));
		assertEquals(4, MainScene.getLevelIndex(1));
		assertTrue("no place on the map", MainScene.getLevelIndex(30) >= 100);
		java.util.Arrays.fill(LevelScreen.visitedFlags, 0);
		Effects.setProgress(2);
		assertTrue(BaseScreen.isUnlocked(1));
		assertFalse(BaseScreen.isUnlocked(2));
		LevelScreen.visitedFlags[5] = 1;
		assertTrue("a visited place stays open", BaseScreen.isUnlocked(2));
	}
}
