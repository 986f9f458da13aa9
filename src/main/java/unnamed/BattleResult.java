package unnamed;

/**
 * A quest: its reward (exp, gold, drops), the story progress it sets when completed and when its
 * level is cleared, and its two places (stats 0 the goal level, 1 the level of the giver).
 */
public class BattleResult extends NamedEntry {
	private short[] dropIds;
	private int[] dropCounts;

	public BattleResult(NamedEntry entry) {
		super(entry);
		int n = entry.values[7];
		dropIds = new short[n];
		dropCounts = new int[n];
		for (int i = 0; i < n; i++) {
			dropIds[i] = (short) entry.values[8 + 2 * i];
			dropCounts[i] = entry.values[9 + 2 * i];
		}
	}

	public int getExp() {
		return values[0];
	}

	public int getGold() {
		return values[1];
	}

	public int getProgress() {
		return values[2];
	}

	public int getClearProgress() {
		return values[3];
	}

	public boolean isAnnounced() {
		return values[4] != 0;
	}

	public int[] getStats() {
		return new int[] { values[5], values[6] };
	}

	public short[] getDropIds() {
		return dropIds;
	}

	public int[] getDropCounts() {
		return dropCounts;
	}
}
