package unnamed;

/**
 * A taken quest. Once its goal is reached the player goes back to the giver (stats 1).
 */
public final class RosterEntry {
	public BattleResult unit;
	public boolean reached;

	public RosterEntry(BattleResult unit) {
		this.unit = unit;
	}

	public boolean hasAlt() {
		return reached;
	}
}
