package unnamed;

/**
 * What the player owns: items, materials by id, gold and upgrade points.
 */
public class Engine extends Actor {
	public ItemList items = new ItemList();
	public CountTable resources = new CountTable();
	public int gold;
	public int points;
}
