package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A person standing on the map: feet at (x, y), a frame of /spt/2.xsp and a name shown over the
 * head.
 */
public class Npc extends MapLayer {
	public int x;
	public int y;
	public int frame;
	public String name;
	private SpriteSet sprites;

	public Npc(DataInputStream in) throws IOException {
		super(in);
		x = in.readShort();
		y = in.readShort();
		frame = in.readByte();
		name = in.readUTF();
		sprites = (SpriteSet) ResourceLoader.load("/spt/2.xsp");
	}

	public void draw(Graphics g, int scrollX, int scrollY) {
		sprites.draw(g, x - scrollX, y - scrollY, frame, 0);
		Draw.drawText(g, name, x - scrollX, y - scrollY - sprites.getFrameHeight(frame) - 2, 33, 16777215, 0);
	}

	public void release() {
		super.release();
		sprites = null;
	}
}
