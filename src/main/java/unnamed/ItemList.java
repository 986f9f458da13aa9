package unnamed;

import hello.IdEncoder;

import java.io.IOException;
import java.util.Vector;

/**
 * The player's items. An item restored from a save is kept as its id, level and equipped flag
 * and loaded from its entry the first time it is asked for.
 */
public final class ItemList {
	private Vector items = new Vector();

	public int size() {
		return items.size();
	}

	public InventoryItem get(int index) throws IOException {
		Object o = items.elementAt(index);
		if (o instanceof int[]) {
			int[] saved = (int[]) o;
			InventoryItem item = (InventoryItem) ResourceLoader.load(IdEncoder.toPath(saved[0], 0));
			item.level = saved[1];
			item.equipped = saved[2] != 0;
			items.setElementAt(item, index);
			return item;
		}
		return (InventoryItem) o;
	}

	public void add(InventoryItem item) {
		items.addElement(item);
		Inventory.count(this);
	}

	public void setItem(InventoryItem item, int index) {
		items.setElementAt(item, index);
		Inventory.count(this);
	}

	public void remove(int index) {
		items.removeElementAt(index);
		Inventory.count(this);
	}

	public void addSaved(int id, int level, boolean equipped) {
		items.addElement(new int[] { id, level, equipped ? 1 : 0 });
	}

	public void clear() {
		items.removeAllElements();
	}
}
