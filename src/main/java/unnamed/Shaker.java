package unnamed;

/**
 * Shakes the view: while started, each frame's offset swings between plus and minus the amount.
 */
public final class Shaker {
	private int amount;
	private int tick;

	public void start(int amount) {
		this.amount = amount;
	}

	public void stop() {
		amount = 0;
	}

	public int offset() {
		return (tick++ & 1) == 0 ? amount : -amount;
	}
}
