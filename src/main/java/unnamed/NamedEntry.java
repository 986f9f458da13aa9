package unnamed;

/**
 * A data entry (.xut): its kind, name, text and numbers. ObjectFactory turns it into the object of
 * its kind.
 */
public class NamedEntry {
	public static final int ITEM = 0;
	public static final int MATERIAL = 1;
	public static final int QUEST = 2;
	public static final int PLAYER = 3;
	public int type;
	public int id;
	public String name;
	public String text;
	public int[] values;

	public NamedEntry() {
	}

	public NamedEntry(NamedEntry entry) {
		type = entry.type;
		id = entry.id;
		name = entry.name;
		text = entry.text;
		values = entry.values;
	}
}
