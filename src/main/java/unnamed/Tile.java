package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A wall layer: its non-empty cells block walking. setup gives it an image (none: the walls are
 * not drawn), a position and whether it blocks (1).
 */
public class Tile extends MapLayer {
	public boolean solid;

	public Tile(DataInputStream in) throws IOException {
		super(in);
	}

	public void setup(Object img, int x, int y, int solid) {
		image = (Image) img;
		offsetX = x;
		offsetY = y;
		this.solid = solid == 1;
	}

	public int cellAt(int x, int y) {
		return solid ? super.cellAt(x, y) : 0;
	}
}
