package unnamed;

import java.util.Vector;

/**
 * The quests the player has taken and not yet completed, newest last.
 */
public final class Roster {
	private static Roster instance;
	public Vector entries = new Vector();

	public static Roster getInstance() {
		if (instance == null) {
			instance = new Roster();
		}
		return instance;
	}

	public RosterEntry find(int questId) {
		for (int i = 0; i < entries.size(); i++) {
			RosterEntry entry = (RosterEntry) entries.elementAt(i);
			if (entry.unit.id == questId) {
				return entry;
			}
		}
		return null;
	}
}
