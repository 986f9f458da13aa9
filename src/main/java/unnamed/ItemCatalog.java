package unnamed;

import hello.IdEncoder;

import java.util.Hashtable;

/**
 * The item entries by id, loaded once, for the figures of skills at a given level.
 */
public final class ItemCatalog {
	private static Hashtable items = new Hashtable();

	public static InventoryItem lookup(int id, int level) {
		InventoryItem item = (InventoryItem) items.get(new Integer(id));
		if (item == null) {
			try {
				item = (InventoryItem) ResourceLoader.load(IdEncoder.toPath(id, 0));
			} catch (java.io.IOException e) {
				e.printStackTrace();
				return null;
			}
			items.put(new Integer(id), item);
		}
		item.level = level;
		return item;
	}
}
