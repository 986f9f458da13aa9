package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A frame of n nested rules around the whole screen, painted over the title and intro scenes.
 */
public final class Overlay {
	private static final int[] COLORS = { 3483397, 10447664, 16703342, 10447664 };
	private int rings;

	public Overlay(int n) {
		rings = n;
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, 320, 240);
		for (int i = 0; i < rings; i++) {
			g.setColor(COLORS[i % COLORS.length]);
			g.drawRect(i, i, 319 - 2 * i, 239 - 2 * i);
		}
	}
}
