package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A grid layer of a map. The map itself (the map file name) reads its layers first: a count, then
 * per layer its type (1 walls, 22 a person, others plain) and data; then the rest of the file is
 * handed to readData. A grid layer is columns, rows, cell width and height and one byte per cell
 * (0 empty), drawn with the frames of its image when it has one.
 */
public class MapLayer {
	public MapLayer[] layers;
	public int[] layerTypes;
	protected Object data;
	protected int offsetX;
	protected int offsetY;
	protected int cols;
	protected int rows;
	protected int cellWidth;
	protected int cellHeight;
	protected byte[] cells;
	protected Image image;

	public MapLayer(String name, int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		data = name;
		try {
			DataInputStream in = new DataInputStream(MidletHost.class.getResourceAsStream(name));
			layers = new MapLayer[in.readByte()];
			layerTypes = new int[layers.length];
			for (int i = 0; i < layers.length; i++) {
				layerTypes[i] = in.readByte();
				if (layerTypes[i] == 1) {
					layers[i] = new Tile(in);
				} else if (layerTypes[i] == 22) {
					layers[i] = new Npc(in);
				} else {
					layers[i] = new MapLayer(in);
				}
			}
			readData(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected MapLayer(DataInputStream in) throws IOException {
		cols = in.readShort();
		rows = in.readShort();
		cellWidth = in.readByte();
		cellHeight = in.readByte();
		cells = new byte[cols * rows];
		in.readFully(cells);
	}

	protected void readData(DataInputStream in) throws IOException {
	}

	public MapLayer getLayer(int i) {
		return layers[i];
	}

	/**
	 * The cell under map pixel (x, y), 0 outside the grid.
	 */
	public int cellAt(int x, int y) {
		int col = (x - offsetX) / cellWidth;
		int row = (y - offsetY) / cellHeight;
		if (x < offsetX || y < offsetY || col >= cols || row >= rows) {
			return 0;
		}
		return cells[row * cols + col];
	}

	public void draw(Graphics g, int scrollX, int scrollY) {
		if (image == null) {
			return;
		}
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				int cell = cells[row * cols + col];
				if (cell != 0) {
					g.drawRegion(image, (cell - 1) * cellWidth, 0, cellWidth, cellHeight, 0, offsetX + col * cellWidth - scrollX, offsetY + row * cellHeight - scrollY, 20);
				}
			}
		}
	}

	public void release() {
		image = null;
		cells = null;
	}
}
