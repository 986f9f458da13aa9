package unnamed;

/**
 * One drop taken from its pool by BaseScreen.createDrop; dispose gives the pool slot back.
 */
public final class Task {
	public InventoryItem item;
	private String path;

	public Task(InventoryItem item, String path) {
		this.item = item;
		this.path = path;
	}

	public void dispose() {
		BaseScreen.releaseDrop(path);
		item = null;
	}
}
