package unnamed;

/**
 * The eight slots of the skill bar. Slots 0 to 4 hold the skills of items 1010 to 1014 once the
 * player has them, slots 5 and 6 the hp and mp potions; the others are empty (-1). Charges fill one
 * per frame up to the slot's maximum.
 */
public final class SkillSlots {
	private static SkillSlots instance;
	private int[] charges = new int[8];

	public static SkillSlots getInstance() {
		if (instance == null) {
			instance = new SkillSlots();
		}
		return instance;
	}

	public static int getSkillId(int slot) {
		return 1010 + slot;
	}

	public int getCharge(int slot) {
		if (slot < 5 && World.getSkillLevel(getSkillId(slot)) > 0 || slot == 5 && Inventory.primaryItemType != 0 || slot == 6 && Inventory.secondaryItemType != 0) {
			return charges[slot];
		}
		return -1;
	}

	public int getMaxCharge(InventoryItem item) {
		return item.baseStat1 + item.getBonus(item.level, item.statType) + 1;
	}

	public void update() {
		for (int k = 0; k < 7; k++) {
			int max;
			if (k < 5) {
				int level = World.getSkillLevel(getSkillId(k));
				max = level > 0 ? getMaxCharge(ItemCatalog.lookup(getSkillId(k), level)) : 0;
			} else {
				max = (k == 5 ? Inventory.primaryItemType : Inventory.secondaryItemType) == 2 ? 195 : 91;
			}
			if (charges[k] < max) {
				charges[k]++;
			}
		}
	}
}
