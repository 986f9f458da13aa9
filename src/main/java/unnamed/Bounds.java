package unnamed;

/**
 * The range of the view's top-left corner, in 22.10 fixed point, that keeps the view inside the map.
 */
public final class Bounds {
	private int maxX;
	private int maxY;

	public Bounds(int maxX, int maxY) {
		this.maxX = Math.max(0, maxX);
		this.maxY = Math.max(0, maxY);
	}

	public int clampX(int x) {
		return Math.max(0, Math.min(x, maxX));
	}

	public int clampY(int y) {
		return Math.max(0, Math.min(y, maxY));
	}
}
