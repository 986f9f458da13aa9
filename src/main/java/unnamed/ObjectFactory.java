package unnamed;

/**
 * Builds the object an entry stands for: item, material, quest or the player.
 */
public final class ObjectFactory {
	private static ObjectFactory instance;

	public static ObjectFactory getInstance() {
		if (instance == null) {
			instance = new ObjectFactory();
		}
		return instance;
	}

	public Object create(NamedEntry entry) {
		switch (entry.type) {
			case NamedEntry.ITEM:
				return new InventoryItem(entry);
			case NamedEntry.MATERIAL:
				return new MissionData(entry);
			case NamedEntry.QUEST:
				return new BattleResult(entry);
			case NamedEntry.PLAYER:
				return new World(entry);
			default:
				return entry;
		}
	}
}
