package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A map object: a block of tiles (x, y, w, h) in one colour that nothing can walk through.
 */
public class GameObject extends RenderNode {
	protected TileMap map;
	public int tileX;
	public int tileY;
	public int tilesWide;
	public int tilesHigh;
	protected int color;

	public GameObject() {
	}

	public GameObject(TileMap map) {
		this.map = map;
	}

	public void readData(DataInputStream in) throws IOException {
		tileX = in.readShort();
		tileY = in.readShort();
		tilesWide = in.readByte();
		tilesHigh = in.readByte();
		color = in.readInt();
	}

	public void render(Graphics g, int scrollX, int scrollY, int viewW, int viewH) {
		int x = tileX * map.tileWidth - scrollX;
		int y = tileY * map.tileHeight - scrollY;
		g.setClip(0, 0, viewW, viewH);
		g.setColor(color);
		g.fillRect(x, y, tilesWide * map.tileWidth, tilesHigh * map.tileHeight);
		g.setColor(0);
		g.drawRect(x, y, tilesWide * map.tileWidth - 1, tilesHigh * map.tileHeight - 1);
		g.setClip(0, 0, 320, 240);
	}

	/**
	 * 1 when the tile lies on this object, else 0.
	 */
	public int hitTest(int tileX, int tileY) {
		return tileX >= this.tileX && tileX < this.tileX + tilesWide && tileY >= this.tileY && tileY < this.tileY + tilesHigh ? 1 : 0;
	}

	public void update() {
	}

	public void release() {
		map = null;
	}
}
