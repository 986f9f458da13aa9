package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text and fill helpers shared by all screens.
 */
public final class Draw {
	private static int[] row = new int[320];

	/**
	 * Draws text in color with a one-pixel outline; equal colours draw it plain.
	 */
	public static void drawText(Graphics g, String s, int x, int y, int anchor, int color, int outline) {
		if (s == null) {
			return;
		}
		if (color != outline) {
			g.setColor(outline);
			g.drawString(s, x - 1, y, anchor);
			g.drawString(s, x + 1, y, anchor);
			g.drawString(s, x, y - 1, anchor);
			g.drawString(s, x, y + 1, anchor);
		}
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Draws the lines of s from line start on, at most maxLines of them, wrapped at width pixels
	 * and at '\n'. True when the rest of the text fitted.
	 */
	public static boolean drawWrappedText(Graphics g, String s, int start, int maxLines, int x, int y, int width, int lineHeight, boolean centered, int color, int outline) {
		Font font = g.getFont();
		int line = 0;
		int pos = 0;
		while (pos < s.length()) {
			int end = pos;
			int w = 0;
			while (end < s.length() && s.charAt(end) != '\n' && (w += font.charWidth(s.charAt(end))) <= width) {
				end++;
			}
			if (end == pos && end < s.length() && s.charAt(end) != '\n') {
				end++;
			}
			if (line >= start) {
				if (line - start >= maxLines) {
					return false;
				}
				drawText(g, s.substring(pos, end), x, y + (line - start) * lineHeight, 20, color, outline);
			}
			line++;
			pos = end < s.length() && s.charAt(end) == '\n' ? end + 1 : end;
		}
		return true;
	}

	/**
	 * Draws value with the sprite digits 0 to 9, right to left from x.
	 */
	public static void drawSpriteNumber(Graphics g, SpriteSet digitSprites, int spacing, int x, int y, int value, boolean leftAligned) {
		String digits = String.valueOf(Math.max(0, value));
		for (int i = digits.length() - 1; i >= 0; i--) {
			digitSprites.draw(g, x, y, digits.charAt(i) - '0', 0);
			x -= spacing;
		}
	}

	/**
	 * Fills the part of a rectangle inside the clip with an ARGB colour, blending by its alpha.
	 */
	public static void fillAlpha(Graphics g, int x, int y, int w, int h, int argb) {
		int right = Math.min(x + w, g.getClipX() + g.getClipWidth());
		int bottom = Math.min(y + h, g.getClipY() + g.getClipHeight());
		x = Math.max(x, g.getClipX());
		y = Math.max(y, g.getClipY());
		w = right - x;
		h = bottom - y;
		if ((argb >>> 24) == 0 || w <= 0) {
			return;
		}
		if (row.length < w) {
			row = new int[w];
		}
		for (int i = 0; i < w; i++) {
			row[i] = argb;
		}
		for (int j = 0; j < h; j++) {
			g.drawRGB(row, 0, w, x, y + j, w, 1, true);
		}
	}

	public static void fillSolid(Graphics g, int x, int y, int w, int h, int rgb) {
		g.setColor(rgb);
		g.fillRect(x, y, w, h);
	}

	public static String[] split(String s, int sep) {
		int count = 1;
		for (int i = s.indexOf(sep); i >= 0; i = s.indexOf(sep, i + 1)) {
			count++;
		}
		String[] parts = new String[count];
		int start = 0;
		for (int i = 0; i < count; i++) {
			int end = s.indexOf(sep, start);
			if (end < 0) {
				end = s.length();
			}
			parts[i] = s.substring(start, end);
			start = end + 1;
		}
		return parts;
	}
}
