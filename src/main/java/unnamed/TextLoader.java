package unnamed;

import java.io.DataInputStream;

/**
 * Loads a text page file: four shorts (lines per page, x, y, line height), then the text as one
 * modified-UTF string with lines ended by CR LF. params gets total lines, lines per page, x, y and
 * line height. A missing file gives an empty text of one line.
 */
public final class TextLoader {
	public static String load(String path, int[] params) {
		String text = "";
		params[1] = 1;
		try {
			DataInputStream in = new DataInputStream(MidletHost.class.getResourceAsStream(path));
			for (int i = 1; i < 5; i++) {
				params[i] = in.readShort();
			}
			text = in.readUTF();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int lines = 1;
		for (int i = text.indexOf('\r'); i >= 0; i = text.indexOf('\r', i + 2)) {
			lines++;
		}
		params[0] = lines;
		return text;
	}
}
