package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** J9: continue lists the slots; an empty one stays; a saved one loads its level, place, figures and time. */
public class J09LoadTest {
	@Test
	public void continueLoadsTheSave() throws Exception {
		BattleScreen level = Play.newGame();
		World p = Play.player();
		Play.press(Play.RIGHT, 50);
		Play.press(Play.OK, 4); // the elder's quest
		GameHarness.frames(2);
		level.applyBattleResult(Play.quest(3001)); // items, materials, a level up
		Play.title().saveSlot(1, p.posX, p.posY);
		RecordStore store = RecordStore.openRecordStore("HyS60B1.1", false);
		store.setRecord(2, new byte[] { 1, 25, 0 }, 0, 3); // played 1 h 25 min
		store.closeRecordStore();
		byte[] saved = Play.record("HyS60B1.1", 1);

		// play on: walk, drink a potion, earn another reward
		Play.press(Play.LEFT, 5);
		Play.menuEntry(0);
		GameHarness.press(Play.OK);
		GameHarness.press(Play.BACK);
		level.applyBattleResult(Play.quest(3003));
		assertFalse("changed since the save", Arrays.equals(saved, p.toBytes(p.posX, p.posY)));

		Play.menuEntry(7);
		MainScene title = Play.title();
		GameHarness.press(Play.RIGHT);
		GameHarness.press(Play.OK);
		assertEquals("the slots", 25, title.state);
		Play.press(Play.OK, 2); // the first slot is empty
		assertEquals("an empty slot stays", 25, title.state);
		GameHarness.press(Play.DOWN);
		Play.press(Play.OK, 2); // asks, then loads
		Play.enterLoadedLevel();
		assertArrayEquals("level, place, figures, items, quests", saved, p.toBytes(p.posX, p.posY));
		title.saveSlot(2, p.posX, p.posY);
		byte[] time = Play.record("HyS60C1.1", 2);
		assertEquals("hours played", 1, time[0]);
		assertEquals("minutes played", 25, time[1]);
	}
}
