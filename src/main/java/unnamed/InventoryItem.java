package unnamed;

/**
 * An item the player holds. Type 1 items are potions (stat 1 heals hp, stat 2 mp) and cannot be
 * upgraded; types 2 to 4 are gear that the upgrade screen raises with materials.
 */
public class InventoryItem extends NamedEntry {
	public int iconIndex;
	public int itemType;
	public int statType;
	public int baseStat1;
	public int baseStat2;
	public int baseStat3;
	public int baseStat4;
	public int bonus1;
	public int bonus2;
	public int bonus3;
	public int bonus4;
	public int price;
	public int growth;
	public int level;
	public boolean equipped;
	public boolean visible = true;
	public String description;

	public InventoryItem(NamedEntry entry) {
		super(entry);
		int[] v = entry.values;
		iconIndex = v[0];
		itemType = v[1];
		statType = v[2];
		baseStat1 = v[3];
		baseStat2 = v[4];
		baseStat3 = v[5];
		baseStat4 = v[6];
		bonus1 = v[7];
		bonus2 = v[8];
		bonus3 = v[9];
		bonus4 = v[10];
		price = v[11];
		growth = v[12];
		description = entry.text;
	}

	/**
	 * The bonus that level adds to stat 1 to 4: growth per level on the item's own stat.
	 */
	public int getBonus(int level, int stat) {
		return stat == statType ? level * growth : 0;
	}
}
