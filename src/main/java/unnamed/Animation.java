package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * An animation set (.xan): the sprite sheet path, then per animation its frames, each a sprite
 * frame and an offset.
 */
public final class Animation {
	private SpriteSet sprites;
	private short[][] anims;

	public Animation(DataInputStream in) throws IOException {
		sprites = (SpriteSet) ResourceLoader.load(in.readUTF());
		anims = new short[in.readByte()][];
		for (int a = 0; a < anims.length; a++) {
			anims[a] = new short[in.readByte() * 3];
			for (int i = 0; i < anims[a].length; i++) {
				anims[a][i] = in.readShort();
			}
		}
	}

	public void draw(Graphics g, int x, int y, int anim, int frame, int flags) {
		short[] frames = anims[anim];
		int f = frame * 3;
		sprites.draw(g, x + frames[f + 1], y + frames[f + 2], frames[f], flags);
	}

	public int getFrameCount(int anim) {
		return anims[anim].length / 3;
	}
}
