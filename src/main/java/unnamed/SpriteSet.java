package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite sheet (.xsp): the image path, then per frame its region x, y, w, h and draw offset.
 * The frame number of draw carries the frame index in its low 12 bits, a quarter-turn count in bits
 * 12 and 13, a vertical mirror in bit 30 and a horizontal mirror in bit 31.
 */
public final class SpriteSet {
	private static final int[] TURNS = { Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270 };
	private Image image;
	private short[] frames;

	public SpriteSet(DataInputStream in) throws IOException {
		image = Image.createImage(in.readUTF());
		frames = new short[in.readShort() * 6];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = in.readShort();
		}
	}

	public void draw(Graphics g, int x, int y, int frame, int flags) {
		frame |= flags;
		int f = (frame & 0xfff) * 6;
		if (f >= frames.length) {
			return;
		}
		int w = frames[f + 2];
		int h = frames[f + 3];
		int dx = x + frames[f + 4];
		int dy = y + frames[f + 5];
		int transform = TURNS[(frame >> 12) & 3];
		if (transform == Sprite.TRANS_NONE) {
			if (frame < 0) {
				transform = Sprite.TRANS_MIRROR;
				dx = x - frames[f + 4] - w;
			}
			if ((frame & 0x40000000) != 0) {
				transform ^= 1;
				dy = y - frames[f + 5] - h;
			}
		}
		g.drawRegion(image, frames[f], frames[f + 1], w, h, transform, dx, dy, 20);
	}

	public int getWidth(int frame) {
		return frames[(frame & 0xfff) * 6 + 2];
	}

	public int getFrameHeight(int frame) {
		return frames[(frame & 0xfff) * 6 + 3];
	}
}
