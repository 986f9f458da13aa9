package unnamed;

/**
 * The view. targetX/targetY are the top-left corner in pixels that would centre the player; x/y
 * are the view's corner in 22.10 fixed point, which moves a third of the way to the destination
 * each frame, shaken by the shaker.
 */
public final class Camera {
	public int targetX;
	public int targetY;
	public int x;
	public int y;
	private int destX;
	private int destY;
	public Shaker shaker = new Shaker();

	public void moveTo(int x, int y) {
		destX = x;
		destY = y;
	}

	public void snap() {
		x = destX;
		y = destY;
	}

	public void update() {
		x += (destX - x) / 3;
		y += (destY - y) / 3 + (shaker.offset() << 10);
	}
}
