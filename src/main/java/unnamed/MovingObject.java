package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A map object (type 1) that goes back and forth along x over range tiles, one tile per period
 * frames.
 */
public class MovingObject extends GameObject {
	private int startX;
	private int range;
	private int period;
	private int tick;

	public MovingObject(TileMap map) {
		super(map);
	}

	public void readData(DataInputStream in) throws IOException {
		super.readData(in);
		startX = tileX;
		range = in.readByte();
		period = in.readByte();
	}

	public void update() {
		int step = ++tick / period % (2 * range);
		tileX = startX + (step < range ? step : 2 * range - step);
	}
}
