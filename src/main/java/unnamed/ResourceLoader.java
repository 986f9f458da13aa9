/*
 * Entries are read again and rebuilt through ObjectFactory on every load. Sprite sheets and
 * animations are read once and then served from the cache, keyed by path.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Loads the game's data files under /res: sprite sheets (.xsp) and animations (.xan), kept once
 * loaded, and entries (.xut): kind byte, name, text, a count byte and that many ints.
 */
public final class ResourceLoader {
	private static ResourceLoader instance;
	private static Hashtable cache = new Hashtable();

	public static ResourceLoader getInstance() {
		if (instance == null) {
			instance = new ResourceLoader();
		}
		return instance;
	}

	public static Object load(String path) throws IOException {
		if (path.endsWith(".xut")) {
			return ObjectFactory.getInstance().create(readEntry(path));
		}
		Object res = cache.get(path);
		if (res == null) {
			DataInputStream in = open(path);
			res = path.endsWith(".xan") ? new Animation(in) : new SpriteSet(in);
			in.close();
			cache.put(path, res);
		}
		return res;
	}

	/**
	 * Returns the raw entry without building its object, or null after printing the error.
	 */
	public Object findEntry(String path) {
		try {
			return readEntry(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static NamedEntry readEntry(String path) throws IOException {
		DataInputStream in = open(path);
		NamedEntry entry = new NamedEntry();
		entry.type = in.readByte();
		entry.name = in.readUTF();
		entry.text = in.readUTF();
		// The count byte is masked so counts above 127 are not read as negative array sizes.
		entry.values = new int[in.readByte() & 255];
		for (int i = 0; i < entry.values.length; i++) {
			entry.values[i] = in.readInt();
		}
		in.close();
		String file = path.substring(path.lastIndexOf('/') + 1);
		// The id is the file name's digits before the first dot, so a file 2001.xut gives 2001; a
		// non-numeric name throws NumberFormatException.
		entry.id = Integer.parseInt(file.substring(0, file.indexOf('.')));
		return entry;
	}

	private static DataInputStream open(String path) throws IOException {
		// Paths are relative to /res, and a missing resource raises an IOException instead of
		// returning a null stream.
		InputStream in = MidletHost.class.getResourceAsStream("/res" + path);
		if (in == null) {
			throw new IOException("no resource " + path);
		}
		return new DataInputStream(in);
	}
}
