package unnamed;

/**
 * Counts kept by id, such as the player's materials.
 */
public final class CountTable {
	public int[] ids = new int[8];
	public int[] counts = new int[8];
	public int size;

	/**
	 * The slot of id, made empty at the end when id has none yet.
	 */
	public int find(int id) {
		for (int i = 0; i < size; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		if (size == ids.length) {
			int[] moreIds = new int[size * 2];
			int[] moreCounts = new int[size * 2];
			System.arraycopy(ids, 0, moreIds, 0, size);
			System.arraycopy(counts, 0, moreCounts, 0, size);
			ids = moreIds;
			counts = moreCounts;
		}
		ids[size] = id;
		counts[size] = 0;
		return size++;
	}

	public int get(int id) {
		for (int i = 0; i < size; i++) {
			if (ids[i] == id) {
				return counts[i];
			}
		}
		return 0;
	}

	public void set(int index, int count) {
		counts[index] = count;
	}

	public void add(int id, int count) {
		int i = find(id);
		counts[i] += count;
	}

	public void clear() {
		size = 0;
	}
}
