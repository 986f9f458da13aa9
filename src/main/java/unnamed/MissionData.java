package unnamed;

/**
 * A material (ids from 2000), counted in the player's materials by id.
 */
public class MissionData extends NamedEntry {
	public MissionData(NamedEntry entry) {
		super(entry);
	}
}
