/*
 * main writes each kind of data file in turn, every one through out, which makes the parent
 * folders under ROOT. All writers are DataOutputStreams, so numbers are big-endian and strings are
 * modified UTF-8 with a two-byte length, the form read by DataInputStream in TextLoader and
 * SpriteSet. sheet writes both a .xsp and its png, anim files name sheets by path, and scene files
 * embed the bytes a Script builds. The map and scene steps agree on the exit openings: the trigger
 * areas in scenes sit over the gaps map leaves in the wall ring.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files under src/main/resources/res: text tables, level table, scenes,
 * maps, entries, text pages, and the blank placeholder art and sound.
 * Run: mvn -B -q test-compile && java -cp target/test-classes unnamed.DataGen
 */
public final class DataGen {
	/**
	 * The path is relative, so it resolves against the working directory, which has to be the
	 * project root.
	 */
	static final String ROOT = "src/main/resources/res";

	public static void main(String[] args) throws IOException {
		texts();
		levels();
		entries();
		sprites();
		images();
		pages();
		for (int track = 0; track < 2; track++) {
			wav("/sound/" + track + ".wav");
		}
		maps();
		scenes();
	}

	static DataOutputStream out(String path) throws IOException {
		File file = new File(ROOT + path);
		// mkdirs creates every missing folder level, so nested paths such as /prop/item work on a
		// clean tree.
		file.getParentFile().mkdirs();
		return new DataOutputStream(new FileOutputStream(file));
	}

	/**
	 * A table is one byte of row count followed by one string per row. The count is written as a
	 * byte, so a table must keep under 256 rows. Null rows are replaced by a fixed filler string,
	 * so every index reads back as text.
	 */
	static void table(String path, String[] rows) throws IOException {
		DataOutputStream out = out(path);
		out.writeByte(rows.length);
		for (int i = 0; i < rows.length; i++) {
			out.writeUTF(rows[i] == null ? "\u2026\u2026" : rows[i]);
		}
		out.close();
	}

	static void texts() throws IOException {
		// This table has 40 rows; indexes never assigned are written as the filler.
		String[] t = new String[40];
		t[0] = "\u5f88\u4e45\u5f88\u4e45\u4ee5\u524d\uff0c\u82b1\u679c\u5c71\u4e0a\u6709\u4e00\u5757\u4ed9\u77f3\u3002";
		t[1] = "\u4ed9\u77f3\u5316\u4f5c\u77f3\u7334\uff0c\u62dc\u5e08\u5b66\u827a\u3002";
		t[2] = "\u5982\u4eca\u5c71\u6797\u5996\u6c14\u53c8\u8d77\u3002";
		t[3] = "\u4e00\u6bb5\u65b0\u7684\u65c5\u7a0b\u5c31\u6b64\u5f00\u59cb\u3002";
		t[31] = "\u7b2c\u4e00\u7ae0";
		t[32] = "\u6751\u5e84\u5e73\u5b89";
		t[33] = "\u5996\u6c14\u6e10\u6563";
		t[34] = "\u65c5\u7a0b\u7ee7\u7eed";
		t[35] = "\u4e00\u89c9\u9192\u6765\uff0c\u6751\u4e2d\u5df2\u662f\u6e05\u6668\u3002";
		t[36] = "\u6797\u4e2d\u96fe\u6c14\u6c89\u6c89\uff0c\u9690\u58eb\u5c31\u4f4f\u5728\u6df1\u5904\u3002@\u5c0f\u5fc3\u524d\u884c\u3002";
		table("/data/_DESIGN9.xdb", t);
		// This table has 192 rows. pairs gives each text with its index as a decimal string,
		// parsed below, so indexes can be skipped freely.
		String[] s = new String[192];
		String[][] pairs = {
				{ "0", "\u6309 0 \u952e\u8df3\u8fc7" }, { "1", "\u65b0\u6e38\u620f" }, { "2", "\u7ee7\u7eed\u6e38\u620f" }, { "3", "\u6e38\u620f\u8bbe\u7f6e" }, { "4", "\u6e38\u620f\u5e2e\u52a9" },
				{ "5", "\u5173\u4e8e" }, { "6", "\u9000\u51fa\u6e38\u620f" }, { "7", "\u9009\u62e9\u5173\u5361" }, { "8", "\u5b58\u6863\u5728\u6b64\uff1f" }, { "9", "\u8986\u76d6\u6b64\u5b58\u6863\uff1f" },
				{ "10", "\u6b63\u5728\u5b58\u6863\u2026" }, { "11", "\u5b58\u6863\u6210\u529f" }, { "12", "\u8bfb\u53d6\u5b58\u6863\uff1f" }, { "13", "\u6ca1\u6709\u6570\u636e" }, { "14", "\u5b58\u6863\u4e00" },
				{ "15", "\u5b58\u6863\u4e8c" }, { "16", "\u5b58\u6863\u4e09" }, { "17", "\u5c0f\u65f6" }, { "18", "\u5206" }, { "19", "\u6b64\u5730\u51f6\u9669\uff0c\u8bf7\u591a\u52a0\u5c0f\u5fc3\uff01" },
				{ "20", "\u7ea7" }, { "21", " \u5df2\u88ab\u51fb\u8d25" }, { "22", "\u83b7\u5f97 " }, { "23", "\u5b8c\u6210\u3010" }, { "24", "\u3011" }, { "25", "\u5347\u7ea7\uff01\u7b49\u7ea7 " },
				{ "30", "\u5267\u60c5" }, { "38", "\u63d0\u793a" }, { "40", "\u7269\u54c1" }, { "41", "\u6280\u80fd\u5347\u7ea7" }, { "42", "\u72b6\u6001" }, { "43", "\u8bbe\u7f6e" },
				{ "44", "\u5e2e\u52a9" }, { "45", "\u5730\u56fe" }, { "46", "\u5b58\u6863" }, { "47", "\u56de\u6807\u9898" }, { "48", "\u6682\u505c" }, { "49", "\u6309\u4efb\u610f\u952e\u7ee7\u7eed" },
				{ "50", "\u7b49\u7ea7" }, { "51", "\u751f\u547d" }, { "52", "\u6cd5\u529b" }, { "53", "\u7ecf\u9a8c" }, { "54", "\u6750\u6599" }, { "77", "\u653b\u51fb" }, { "78", "\u9632\u5fa1" },
				{ "79", "\u901f\u5ea6" }, { "80", "\u6cd5\u672f" }, { "83", "\u786e\u5b9a\u524d\u5f80\uff1f" }, { "84", "&1\u65b9\u5411\u952e&d\u9009\u62e9\u5730\u70b9&n&1\u786e\u5b9a\u952e&d\u524d\u5f80&n&1\u53f3\u8f6f\u952e&d\u8fd4\u56de" },
				{ "93", "\u7384\u94c1" }, { "94", "\u7075\u6728" }, { "95", "\u8d64\u6676" }, { "121", "\u76ee\u7684\u5730" }, { "122", "\u4efb\u52a1" }, { "123", "\u8fd4\u56de" }, { "145", "\u7ea7" },
				{ "146", "(\u5df2\u88c5\u5907)" }, { "151", "\u4ef7\u683c" }, { "152", "\u6b64\u7269\u4e0d\u80fd\u5347\u7ea7" }, { "153", "\u6750\u6599\u4e0d\u8db3" }, { "154", "\u5347\u7ea7" }, { "155", "\u6210\u529f\uff01" },
				{ "156", "\u5347\u7ea7\u9700\u8981" }, { "157", "\u91d1\u94b1" }, { "158", "\u70b9\u6570" }, { "159", "\u786e\u5b9a\u952e\u5347\u7ea7\uff0c\u53f3\u8f6f\u952e\u8fd4\u56de" }, { "160", "\u786e\u5b9a" },
				{ "161", "\u8bf7\u9009\u62e9\u76ee\u7684\u5730" }, { "163", "\u97f3\u4e50" }, { "164", "\u5f00" }, { "165", "\u5173" }, { "166", "\u609f\u7a7a" }, { "167", "\u5510\u50e7" },
				{ "168", "\u6751\u957f" }, { "169", "\u5546\u4eba" }, { "170", "\u9690\u58eb" }, { "171", "\u5c71\u9b48" }, { "172", "\u6a35\u592b" }, { "173", "\u89c2\u97f3" }, { "174", "\u730e\u6237" },
				{ "175", "\u8001\u5996" }, { "176", "\u4e66\u751f" }, { "177", "\u8fd4\u56de" }, { "178", "\u786e\u5b9a" }, { "179", "\u6570\u91cf" }, { "180", "\u603b\u8ba1" },
				{ "181", "\u6309\u786e\u5b9a\u952e\u5f00\u59cb" }, { "183", "\u8f7d\u5165\u4e2d\u2026" } };
		for (int i = 0; i < pairs.length; i++) {
			s[Integer.parseInt(pairs[i][0])] = pairs[i][1];
		}
		String[] tips = { "\u65b9\u5411\u952e\u884c\u8d70\uff0c\u786e\u5b9a\u952e\u4e0e\u4eba\u4ea4\u8c08\u3002", "\u5de6\u8f6f\u952e\u6253\u5f00\u83dc\u5355\u3002", "\u53f3\u8f6f\u952e\u67e5\u770b\u7269\u54c1\u3002",
				"\u5b8c\u6210\u4efb\u52a1\u53ef\u5f97\u7ecf\u9a8c\u4e0e\u91d1\u94b1\u3002", "\u6750\u6599\u53ef\u4ee5\u5347\u7ea7\u88c5\u5907\u3002", "\u5730\u56fe\u4e0a\u53ef\u4ee5\u524d\u5f80\u53bb\u8fc7\u7684\u5730\u65b9\u3002",
				"\u5728\u83dc\u5355\u91cc\u53ef\u4ee5\u5b58\u6863\u3002", "\u7ecf\u9a8c\u6ee1\u4e86\u5c31\u4f1a\u5347\u7ea7\u3002" };
		// The eight tips fill rows 184 to 191, exactly the end of the 192-row table.
		System.arraycopy(tips, 0, s, 184, 8);
		table("/data/_DESIGN10.xdb", s);
	}

	/**
	 * Levels 0 and 1 have names of their own; every other level gets the same base name with its
	 * number appended, for example 7 gives the base name followed by "7".
	 */
	static String levelName(int i) {
		return i == 0 ? "\u82b1\u679c\u6751" : i == 1 ? "\u5e7d\u6797" : "\u8352\u91ce" + i;
	}

	static void levels() throws IOException {
		DataOutputStream out = out("/data/level.xdb");
		// Each of the 50 records is four shorts and a name. The second short is 0 for level 0, 2
		// for level 1 and 5 otherwise. The fourth is 3 + i below 21, then 103 + (i - 21) % 21, so
		// level 20 gives 23, level 30 gives 112 and level 42 wraps back to 103.
		out.writeByte(50);
		for (int i = 0; i < 50; i++) {
			out.writeShort(i);
			out.writeShort(i == 0 ? 0 : i == 1 ? 2 : 5);
			out.writeShort(i);
			out.writeShort(i < 21 ? 3 + i : 103 + (i - 21) % 21);
			out.writeUTF(levelName(i));
		}
		out.close();
	}

	/**
	 * An entry is a type byte, a name, a text, a byte count of values, then each value as an int.
	 */
	static void entry(String path, int type, String name, String text, int[] values) throws IOException {
		DataOutputStream out = out(path);
		out.writeByte(type);
		out.writeUTF(name);
		out.writeUTF(text);
		out.writeByte(values.length);
		for (int i = 0; i < values.length; i++) {
			out.writeInt(values[i]);
		}
		out.close();
	}

	static void entries() throws IOException {
		// World's constructor reads these values as max hp 120, max mp 60, max exp 100, gold 100
		// and points 500, and loads its sprite from the text path.
		entry("/prop/self/7000.xut", 3, "\u609f\u7a7a", "/spt/1.xsp", new int[] { 120, 60, 100, 100, 500 });
		String[] gear = { "\u91d1\u7b8d\u68d2", "\u9501\u5b50\u7532", "\u6b65\u4e91\u5c65", "\u7d27\u7b8d\u5708", "\u82ad\u8549\u6247" };
		// Ids 1000 to 1083 are written. Ids 1000 and 1001 form one group and 1010 to 1014 the five
		// named gear items, which are the skill ids SkillSlots uses for slots 0 to 4. The rest
		// share one numbered filler name.
		for (int id = 1000; id < 1084; id++) {
			int[] v;
			String name;
			if (id == 1000 || id == 1001) {
				name = id == 1000 ? "\u56de\u6625\u4e39" : "\u805a\u6c14\u6563";
				v = new int[] { id - 1000, 1, id - 999, 50, 30, 0, 0, 0, 0, 0, 0, 5, 0 };
			} else if (id >= 1010 && id < 1015) {
				// For ids 1010 to 1014 the type runs 2, 3, 4, 2, 3, and the third value below runs
				// 1, 2, 3, 4, 1.
				int type = 2 + (id - 1010) % 3;
				name = gear[id - 1010];
				v = new int[] { 2 + id - 1010, type, 1 + (id - 1010) % 4, 20, 10, 5, 5, 2, 1, 0, 0, 10, 5 };
			} else {
				name = "\u6742\u7269" + (id - 1000);
				v = new int[] { 9, 1, 3, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0 };
			}
			entry("/prop/item/" + id + ".xut", 0, name, name + "&n&h\u6765\u81ea\u82b1\u679c\u5c71\u3002", v);
		}
		String[] materials = { "\u94c1\u77ff", "\u6728\u6750", "\u77f3\u6599", "\u5e03\u5339", "\u7384\u94c1", "\u7075\u6728", "\u8d64\u6676" };
		for (int id = 2000; id < 2018; id++) {
			// Ids 2000 to 2017 are written; the first seven take names from materials, the rest
			// get a numbered name, and none has values.
			entry("/prop/mission/" + id + ".xut", 1, id < 2007 ? materials[id - 2000] : "\u6750\u6599" + (id - 2000), "", new int[0]);
		}
		entry("/prop/task/3001.xut", 2, "\u6797\u4e2d\u9690\u58eb", "", new int[] { 120, 50, 4, 0, 0, 1, 0, 4, 1000, 2, 1010, 1, 2004, 3, 2005, 2 });
		entry("/prop/task/3002.xut", 2, "\u6751\u5e84\u5e73\u5b89", "", new int[] { 0, 0, 0, 5, 0, 0, 0, 0 });
		for (int id = 3003; id < 3024; id++) {
			entry("/prop/task/" + id + ".xut", 2, "\u59d4\u6258" + (id - 3000), "", new int[] { 30, 10, 0, 0, 0, 2, 0, 1, 2000, 1 });
		}
		for (int id = 8001; id < 8004; id++) {
			// Ids 8001 to 8003 each take one colour from the three-entry table and a second value
			// of 20, 30 or 40.
			entry("/prop/effect/" + id + ".xut", 6, "\u5149" + (id - 8000), "", new int[] { new int[] { 0xffff80, 0x80ffff, 0xff8080 }[id - 8001], 20 + 10 * (id - 8001) });
		}
	}

	/**
	 * A sheet of frames laid side by side, each a flat box of its colour, or a glyph when given.
	 */
	static void sheet(String name, int[][] frames, String[] glyphs) throws IOException {
		// The frames sit side by side in one row, so the image is as wide as all the frames
		// together and as tall as the tallest, never under 1. Each frame is given as width,
		// height, draw offset x, draw offset y and colour.
		int width = 0;
		int height = 1;
		for (int i = 0; i < frames.length; i++) {
			width += frames[i][0];
			height = Math.max(height, frames[i][1]);
		}
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 10));
		DataOutputStream out = out(name + ".xsp");
		// The stored image path carries the /res prefix because ROOT already ends in res, so it is
		// the resource path of the png written at the end.
		out.writeUTF("/res" + name + ".png");
		out.writeShort(frames.length);
		int x = 0;
		for (int i = 0; i < frames.length; i++) {
			int[] f = frames[i];
			if (glyphs != null && glyphs[i] != null) {
				g.setColor(new Color(f[4]));
				// A glyph is drawn with its baseline one pixel above the frame's bottom, so the
				// text stays inside the frame's box.
				g.drawString(glyphs[i], x, f[1] - 1);
			} else {
				g.setColor(new Color(f[4]));
				g.fillRect(x, 0, f[0], f[1]);
				g.setColor(new Color(f[4]).darker());
				g.drawRect(x, 0, f[0] - 1, f[1] - 1);
			}
			// These six shorts are what SpriteSet reads per frame: x, y, width, height and the two
			// draw offsets. y is always 0 because the frames share one row.
			int[] region = { x, 0, f[0], f[1], f[2], f[3] };
			for (int k = 0; k < 6; k++) {
				out.writeShort(region[k]);
			}
			x += f[0];
		}
		out.close();
		ImageIO.write(img, "png", new File(ROOT + name + ".png"));
	}

	static int[][] boxes(int count, int w, int h, int ox, int oy, int color) {
		int[][] frames = new int[count][];
		for (int i = 0; i < count; i++) {
			frames[i] = new int[] { w, h, ox, oy, color };
		}
		return frames;
	}

	/**
	 * An animation file is the sheet path, a byte count of animations, then for each one a byte
	 * count of frames and three shorts per frame: the frame index and two zeros.
	 */
	static void anim(String name, String sheet, int[][] anims) throws IOException {
		DataOutputStream out = out(name);
		out.writeUTF(sheet);
		out.writeByte(anims.length);
		for (int a = 0; a < anims.length; a++) {
			out.writeByte(anims[a].length);
			for (int i = 0; i < anims[a].length; i++) {
				out.writeShort(anims[a][i]);
				out.writeShort(0);
				out.writeShort(0);
			}
		}
		out.close();
	}

	static void sprites() throws IOException {
		int[][] player = new int[12][];
		for (int i = 0; i < 12; i++) {
			// There are twelve frames, three per direction, as World.render picks them with
			// direction * 3 plus 0 to 2. Each direction has its own base colour, brightened by
			// 0x101010 per frame. The offset -8, -24 puts the point drawn at the bottom centre of
			// the 16 x 24 box.
			player[i] = new int[] { 16, 24, -8, -24, new int[] { 0xd08020, 0xc06810, 0xe09838, 0xb05808 }[i / 3] + (i % 3) * 0x101010 };
		}
		sheet("/spt/1", player, null);
		int[][] people = new int[6][];
		for (int i = 0; i < 6; i++) {
			people[i] = new int[] { 16, 24, -8, -24, 0x4060c0 + i * 0x183010 };
		}
		sheet("/spt/2", people, null);
		// The sheet has 108 frames of 10 x 10 boxes by default. Frames 0 to 39 and 90 to 99 become
		// digit glyphs of index % 10, coloured by their group of ten in the first block and by the
		// first colour after it. Index 27, for example, gets glyph 7 and colour entry 2.
		int[][] hud = boxes(108, 10, 10, 0, 0, 0xc09050);
		String[] glyphs = new String[108];
		for (int i = 0; i < 100; i++) {
			if (i < 40 || i >= 90) {
				hud[i] = new int[] { 7, 10, 0, 0, new int[] { 0xffffff, 0xff6060, 0xffff80, 0x80ff80 }[i < 40 ? i / 10 : 0] };
				glyphs[i] = String.valueOf(i % 10);
			}
		}
		hud[40] = new int[] { 240, 52, 0, 0, 0x5a3a10 };
		hud[42] = new int[] { 6, 10, 0, 0, 0xffffff };
		glyphs[42] = "/";
		hud[43] = new int[] { 80, 24, 0, -24, 0x8a6a2a };
		hud[44] = new int[] { 8, 10, 0, 0, 0xffe080 };
		glyphs[44] = ">";
		// Frame 45 reuses frame 44's array, so both get the same size and colour.
		hud[45] = hud[44];
		glyphs[45] = ">";
		hud[69] = new int[] { 18, 18, 0, 0, 0xe0a030 };
		hud[71] = new int[] { 8, 20, 0, 0, 0xe0c060 };
		hud[72] = new int[] { 24, 24, 0, 0, 0x8a5a1a };
		hud[75] = new int[] { 40, 24, 0, 0, 0xa06020 };
		hud[87] = new int[] { 24, 14, -12, 0, 0xe0c060 };
		hud[88] = hud[87];
		hud[107] = new int[] { 8, 12, -4, 0, 0xffff00 };
		glyphs[107] = "!";
		sheet("/spt/75", hud, glyphs);
		// The sheet has 43 frames: 0 to 9 carry digit glyphs, frame 42 is a wider 40 px box, and
		// the rest stay plain boxes.
		int[][] combo = boxes(43, 10, 14, 0, 0, 0xffd040);
		String[] comboGlyphs = new String[43];
		for (int i = 0; i < 10; i++) {
			comboGlyphs[i] = String.valueOf(i);
		}
		combo[42] = new int[] { 40, 14, 0, 0, 0xff8000 };
		sheet("/spt/74", combo, comboGlyphs);
		int[][] icons = boxes(18, 16, 16, 0, 0, 0x60a0e0);
		for (int i = 8; i < 18; i++) {
			icons[i] = new int[] { 16, 16, 0, 0, 0x40c080 + i * 0x0c0000 };
		}
		sheet("/spt/76", icons, null);
		int[][] map = { { 226, 196, 0, 0, 0x90b070 }, { 12, 12, 0, 0, 0xe0e040 }, { 12, 12, 0, 0, 0x606060 }, { 14, 8, -7, 0, 0xff4040 }, { 10, 6, -5, 0, 0xff8080 }, { 10, 10, -5, -10, 0x4040ff },
				{ 8, 8, -4, -8, 0x8080ff } };
		sheet("/spt/79", map, null);
		// The file holds two animations of two frames each from the map sheet: frames 3 and 4,
		// then 5 and 6.
		anim("/ani/79.xan", "/spt/79.xsp", new int[][] { { 3, 4 }, { 5, 6 } });
		for (int id = 100; id < 111; id++) {
			// Only ids 100, 101, 106 and 110 get sheets, each with two 60 x 90 frames tinted by
			// the id.
			if (id == 100 || id == 101 || id == 106 || id == 110) {
				sheet("/spt/" + id, boxes(2, 60, 90, 0, 0, 0x907050 + id * 0x000301), null);
			}
		}
		sheet("/spt/70", boxes(4, 16, 16, -8, -8, 0xff6040), null);
		int[][] banner = new int[24][];
		for (int a = 0; a < 24; a++) {
			// There are 24 animations, each with two frames stepping through four: a = 0 gives 0,
			// 1 and a = 3 gives 3, 0.
			banner[a] = new int[] { a % 4, (a + 1) % 4 };
		}
		anim("/ani/70.xan", "/spt/70.xsp", banner);
		// Each frame's x offset is minus half its width, so the four growing frames stay centred
		// on the point drawn.
		sheet("/spt/80", new int[][] { { 20, 12, -10, 0, 0xffd060 }, { 60, 24, -30, 0, 0xffc040 }, { 100, 36, -50, 0, 0xffb020 }, { 140, 44, -70, 0, 0xffa000 } }, null);
		anim("/ani/80.xan", "/spt/80.xsp", new int[][] { { 0, 1, 2, 3 } });
	}

	/**
	 * png does not go through out, so it creates the parent folders itself.
	 */
	static void png(String path, int w, int h, int color) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(color));
		g.fillRect(0, 0, w, h);
		new File(ROOT + path).getParentFile().mkdirs();
		ImageIO.write(img, "png", new File(ROOT + path));
	}

	static void images() throws IOException {
		png("/tile/b1.png", 160, 240, 0x6a8ac8);
		png("/tile/m1.png", 64, 20, 0x4a7a30);
		png("/other/last.png", 200, 120, 0x303048);
		// These ids are plain 80 x 80 images under /spt, not sheets, so they have no .xsp.
		int[] portraits = { 102, 103, 104, 105, 107, 108, 109, 113, 114, 116, 117 };
		for (int i = 0; i < portraits.length; i++) {
			png("/spt/" + portraits[i] + ".png", 80, 80, 0x806040 + i * 0x0a0a0a);
		}
		png("/bg/0.png", 160, 202, 0x78a850);
		png("/bg/1.png", 160, 202, 0x3a6a3a);
		png("/bg/2.png", 160, 202, 0xa89868);
		png("/bg/s.png", 64, 12, 0xc8d8e8);
	}

	static void page(String path, String[] lines) throws IOException {
		DataOutputStream out = out(path);
		// These four shorts are read by TextLoader as lines per page 7, x 20, y 45 and line height
		// 21.
		int[] layout = { 7, 20, 45, 21 };
		for (int i = 0; i < 4; i++) {
			out.writeShort(layout[i]);
		}
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			// Lines are joined by CR LF with none after the last, so TextLoader's count of CRs
			// plus one gives back the number of lines; empty strings become blank lines.
			text.append(i == 0 ? "" : "\r\n").append(lines[i]);
		}
		out.writeUTF(text.toString());
		out.close();
	}

	static void pages() throws IOException {
		page("/text/help.xff", new String[] { "\u3010\u64cd\u4f5c\u3011", "\u65b9\u5411\u952e\uff1a\u884c\u8d70", "\u786e\u5b9a\u952e\uff1a\u4ea4\u8c08\u3001\u786e\u8ba4", "\u5de6\u8f6f\u952e\uff1a\u83dc\u5355",
				"\u53f3\u8f6f\u952e\uff1a\u7269\u54c1\u3001\u8fd4\u56de", "0 \u952e\uff1a\u8df3\u8fc7\u5267\u60c5", "", "\u3010\u4efb\u52a1\u3011", "\u4e0e\u6751\u4eba\u4ea4\u8c08\u53ef\u63a5\u53d7\u4efb\u52a1\u3002",
				"\u5b8c\u6210\u540e\u56de\u5230\u59d4\u6258\u4eba\u5904\u3002", "\u4efb\u52a1\u5956\u52b1\u7ecf\u9a8c\u3001\u91d1\u94b1\u548c\u7269\u54c1\u3002", "", "\u3010\u5347\u7ea7\u3011",
				"\u7528\u6750\u6599\u3001\u91d1\u94b1\u548c\u70b9\u6570", "\u53ef\u4ee5\u5347\u7ea7\u88c5\u5907\u3002", "\u5b58\u6863\u5728\u83dc\u5355\u91cc\u3002" });
		page("/text/about.xff", new String[] { "\u3010\u5173\u4e8e\u3011", "\u4e00\u6b3e\u897f\u6e38\u9898\u6750\u7684", "\u52a8\u4f5c\u89d2\u8272\u626e\u6f14\u6e38\u620f\u3002", "",
				"\u5236\u4f5c\uff1a\u5f00\u53d1\u7ec4", "\u7248\u672c\uff1a1.0", "", "\u611f\u8c22\u60a8\u7684\u6e38\u73a9\uff01", "\u7f8e\u672f\u4e0e\u97f3\u4e50\u4e3a\u5360\u4f4d\u3002" });
	}

	/**
	 * WAV fields are little-endian while DataOutputStream writes big-endian, hence reverseBytes.
	 * The result is a 44-byte header and 4000 data bytes: 8-bit mono PCM at 8000 Hz, half a second
	 * long.
	 */
	static void wav(String path) throws IOException {
		int samples = 4000;
		DataOutputStream out = out(path);
		out.writeBytes("RIFF");
		// The RIFF size counts everything after this field: 4 for WAVE, 8 + 16 for the fmt chunk
		// and 8 for the data header, which makes 36, plus the samples.
		out.writeInt(Integer.reverseBytes(36 + samples));
		out.writeBytes("WAVEfmt ");
		int[] fmt = { 16, 0, 1, 1, 8000, 8000, 1, 8 };
		out.writeInt(Integer.reverseBytes(fmt[0]));
		out.writeShort(Short.reverseBytes((short) fmt[2]));
		out.writeShort(Short.reverseBytes((short) fmt[3]));
		out.writeInt(Integer.reverseBytes(fmt[4]));
		out.writeInt(Integer.reverseBytes(fmt[5]));
		out.writeShort(Short.reverseBytes((short) fmt[6]));
		out.writeShort(Short.reverseBytes((short) fmt[7]));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(samples));
		for (int i = 0; i < samples; i++) {
			// 128 is the midpoint of unsigned 8-bit samples, so the track is silence.
			out.writeByte(128);
		}
		out.close();
	}

	/**
	 * A 40 x 30 map of 16 px tiles: a wall ring (with an opening on the west and east edges at rows
	 * 17 to 20), the people, then the objects (type, x, y, w, h, colour[, range, period]).
	 */
	static void map(String name, Object[][] people, int[][] objects) throws IOException {
		DataOutputStream out = out("/map/" + name + ".xmp");
		// The layer count is one wall layer plus one per person, each person being its own record
		// below. Width and height are 40 x 30 cells of 16 x 16 px, followed by one byte per cell,
		// row by row.
		out.writeByte(1 + people.length);
		out.writeByte(1);
		out.writeShort(40);
		out.writeShort(30);
		out.writeByte(16);
		out.writeByte(16);
		for (int row = 0; row < 30; row++) {
			for (int col = 0; col < 40; col++) {
				boolean edge = row == 0 || row == 29 || col == 0 || col == 39;
				// The border cells are 1 except at columns 0 and 39 on rows 17 to 20, which leaves
				// gaps spanning pixel y 272 to 335 at the west and east edges.
				out.writeByte(edge && !(row >= 17 && row <= 20 && (col == 0 || col == 39)) ? 1 : 0);
			}
		}
		for (int i = 0; i < people.length; i++) {
			out.writeByte(22);
			out.writeShort(0);
			out.writeShort(0);
			out.writeByte(1);
			out.writeByte(1);
			// The Object cells are cast back to Integer and String, so person must box them in
			// exactly this order.
			out.writeShort(((Integer) people[i][0]).intValue());
			out.writeShort(((Integer) people[i][1]).intValue());
			out.writeByte(((Integer) people[i][2]).intValue());
			out.writeUTF((String) people[i][3]);
		}
		// The object section repeats the map size and then gives a byte count of objects.
		out.writeShort(40);
		out.writeShort(30);
		out.writeByte(16);
		out.writeByte(16);
		out.writeByte(objects.length);
		for (int i = 0; i < objects.length; i++) {
			int[] o = objects[i];
			out.writeByte(o[0]);
			out.writeShort(o[1]);
			out.writeShort(o[2]);
			out.writeByte(o[3]);
			out.writeByte(o[4]);
			out.writeInt(o[5]);
			// Only type 1 objects carry the two extra bytes, so every other row needs just its six
			// fields.
			if (o[0] == 1) {
				out.writeByte(o[6]);
				out.writeByte(o[7]);
			}
		}
		out.close();
	}

	static Object[] person(int x, int y, int frame, String name) {
		return new Object[] { new Integer(x), new Integer(y), new Integer(frame), name };
	}

	static void maps() throws IOException {
		map("m0", new Object[][] { person(200, 300, 0, "\u6751\u957f"), person(420, 180, 1, "\u5546\u4eba") }, new int[][] { { 0, 6, 4, 5, 4, 0x9a6a3a }, { 0, 24, 4, 6, 4, 0xaa7a4a },
				{ 0, 14, 22, 4, 3, 0x8a5a2a }, { 0, 30, 22, 3, 3, 0x7a8a8a }, { 1, 10, 12, 2, 1, 0xc0a060, 5, 20 } });
		map("m1", new Object[][] { person(300, 240, 2, "\u9690\u58eb"), person(520, 380, 3, "\u6a35\u592b") }, new int[][] { { 0, 5, 3, 3, 3, 0x2a5a2a }, { 0, 12, 8, 2, 2, 0x1a4a1a },
				{ 0, 26, 5, 3, 4, 0x2a5a2a }, { 0, 8, 22, 4, 2, 0x1a4a1a }, { 0, 28, 21, 3, 3, 0x2a5a2a } });
		map("m2", new Object[][] { person(320, 240, 4, "\u730e\u6237") }, new int[][] { { 0, 10, 6, 3, 3, 0x8a7a5a }, { 0, 25, 20, 4, 3, 0x8a7a5a } });
	}

	/**
	 * Scene event builder: trigger (0 enter, 1 place, 2 talk), its four values, the progress range
	 * and the actions.
	 */
	static final class Script {
		/**
		 * all collects finished events, each led by a short byte length. count is the number of
		 * events, and bytes with ev hold the event being built.
		 */
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		int count;
		ByteArrayOutputStream bytes;
		DataOutputStream ev;

		Script event(int trigger, int a, int b, int c, int d, int min, int max) throws IOException {
			// Starting an event first flushes the previous one, so a chain of event calls stores
			// each in turn.
			end();
			bytes = new ByteArrayOutputStream();
			ev = new DataOutputStream(bytes);
			ev.writeByte(trigger);
			ev.writeShort(a);
			ev.writeShort(b);
			ev.writeShort(c);
			ev.writeShort(d);
			ev.writeByte(min);
			ev.writeByte(max);
			count++;
			return this;
		}

		/**
		 * The boxed type of each argument picks its width: a String as UTF, a Short as two bytes,
		 * a Boolean as one, and an Integer as one byte, keeping only its low 8 bits. op needs an
		 * event to be open, since ev is set only by event.
		 */
		Script op(int code, Object[] args) throws IOException {
			ev.writeByte(code);
			for (int i = 0; i < args.length; i++) {
				Object a = args[i];
				if (a instanceof String) {
					ev.writeUTF((String) a);
				} else if (a instanceof Short) {
					ev.writeShort(((Short) a).shortValue());
				} else if (a instanceof Boolean) {
					ev.writeBoolean(((Boolean) a).booleanValue());
				} else {
					ev.writeByte(((Integer) a).intValue());
				}
			}
			return this;
		}

		Script say(String speaker, String text) throws IOException {
			// A plain line is op 0 with the speaker, the text and a byte 0.
			return op(0, new Object[] { speaker, text, new Integer(0) });
		}

		void end() throws IOException {
			if (bytes != null) {
				DataOutputStream out = new DataOutputStream(all);
				out.writeShort(bytes.size());
				out.write(bytes.toByteArray());
				// Clearing bytes makes a second end do nothing, so toBytes can call it after an
				// explicit end.
				bytes = null;
			}
		}

		byte[] toBytes() throws IOException {
			end();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			// The event count is written as one byte, the low 8 bits of count.
			result.write(count);
			result.write(all.toByteArray());
			return result.toByteArray();
		}
	}

	/**
	 * Wrapping the value as a Short makes op write two bytes; a bare Integer such as 3001 would
	 * lose its high bits.
	 */
	static Short s(int v) {
		return new Short((short) v);
	}

	/**
	 * A scene is the map name, a type byte, the level written twice, the background, a fixed
	 * second image path, a short 4, then the script's length as a short and its bytes.
	 */
	static void scene(int level, String map, int type, String background, Script script) throws IOException {
		DataOutputStream out = out("/scene/" + level + ".xsn");
		out.writeUTF(map);
		out.writeByte(type);
		out.writeByte(level);
		out.writeByte(level);
		out.writeUTF(background);
		out.writeUTF("/res/bg/s.png");
		out.writeShort(4);
		byte[] bytes = script.toBytes();
		out.writeShort(bytes.length);
		out.write(bytes);
		out.close();
	}

	static void scenes() throws IOException {
		String elder = "\u6751\u957f";
		String hero = "\u609f\u7a7a";
		Script village = new Script();
		// The village events are linked through the byte given to op 13 and the progress ranges.
		// The enter event at range 0 ends with 13 and 1, the talk for range 1 ends with 13 and 2,
		// and later talks cover ranges 2, 3 and 4 to 127.
		village.event(0, 0, 0, 0, 0, 0, 0).op(15, new Object[] { Boolean.TRUE }).op(2, new Object[] { new Integer(3), new Integer(35) }).op(15, new Object[] { Boolean.FALSE })
				.say(elder, "\u5e74\u8f7b\u4eba\uff0c\u4f60\u7ec8\u4e8e\u9192\u4e86\u3002\u6709\u7a7a\u6765\u6211\u8fd9\u91cc\u4e00\u8da3\u3002").op(13, new Object[] { new Integer(1) });
		// This op 0 has an empty speaker and a text that joins speaker names and their lines with
		// slashes, and it ends with byte 1 instead of the 0 say writes.
		village.event(2, 0, 0, 0, 0, 1, 1)
				.op(0, new Object[] { "", "/" + elder + "/\u5c71\u6797\u91cc\u5996\u6c14\u53c8\u8d77\uff0c\u6751\u91cc\u4eba\u5fc3\u60f6\u60f6\u3002/" + hero + "/\u6211\u53bb\u770b\u770b\uff01/" + elder
						+ "/\u4e1c\u8fb9\u5e7d\u6797\u91cc\u4f4f\u7740\u4e00\u4f4d\u9690\u58eb\uff0c\u5148\u53bb\u95ee\u95ee\u4ed6\u3002", new Integer(1) })
				.op(8, new Object[] { s(3001) }).op(4, new Object[] { "\u63a5\u53d7\u4efb\u52a1\uff1a\u6797\u4e2d\u9690\u58eb" }).op(13, new Object[] { new Integer(2) });
		village.event(2, 0, 0, 0, 0, 2, 2).say(elder, "\u9690\u58eb\u4f4f\u5728\u5e7d\u6797\uff0c\u6253\u5f00\u83dc\u5355\u91cc\u7684\u5730\u56fe\u5373\u53ef\u524d\u5f80\u3002");
		village.event(2, 0, 0, 0, 0, 3, 3).say(elder, "\u4f60\u89c1\u5230\u9690\u58eb\u4e86\uff1f\u592a\u597d\u4e86\uff01\u8fd9\u4e9b\u8c22\u793c\u8bf7\u6536\u4e0b\u3002")
				.op(10, new Object[] { s(3001) }).op(7, new Object[] { s(8001), s(200), s(280), s(0), s(0), s(20) });
		village.event(2, 0, 0, 0, 0, 4, 127).say(elder, "\u6751\u5b50\u4e1c\u53e3\u901a\u5411\u65b0\u7684\u5929\u5730\u3002");
		village.event(2, 1, 0, 0, 0, 0, 127).op(1, new Object[] { "\u5546\u4eba", "\u8def\u4e0a\u5c0f\u5fc3\uff0c\u5e7d\u6797\u91cc\u5e38\u6709\u602a\u58f0\u3002" });
		// Read as x, y, width and height, the area 608 to 640 by 260 to 340 covers the east gap,
		// column 39 (x 624 to 639) on rows 17 to 20 (y 272 to 335).
		village.event(1, 608, 260, 32, 80, 4, 4).op(15, new Object[] { Boolean.TRUE }).op(2, new Object[] { new Integer(7), new Integer(0) }).op(15, new Object[] { Boolean.FALSE })
				.op(11, new Object[] { s(3002) });
		scene(0, "m0", 2, "/res/bg/0.png", village);
		Script forest = new Script();
		forest.event(0, 0, 0, 0, 0, 2, 2).op(5, new Object[] { new Integer(20), new Integer(3) }).op(6, new Object[0])
				.op(3, new Object[] { "\u5c71\u9b48", new Integer(5), s(150), s(200), s(100), s(200), Boolean.TRUE }).op(4, new Object[] { "\u6797\u4e2d\u5996\u6c14\u5f25\u6f2b" })
				.op(2, new Object[] { new Integer(0), new Integer(36) });
		forest.event(2, 0, 0, 0, 0, 2, 2).say("\u9690\u58eb", "\u5996\u6c14\u5df2\u88ab\u6211\u538b\u4e0b\u3002\u56de\u53bb\u544a\u8bc9\u6751\u957f\uff0c\u4e0d\u5fc5\u62c5\u5fc3\u3002")
				.op(9, new Object[] { s(3001) }).op(13, new Object[] { new Integer(3) }).op(7, new Object[] { s(8002), s(300), s(220), s(0), s(-1), s(25) });
		forest.event(2, 0, 0, 0, 0, 3, 127).say("\u9690\u58eb", "\u5feb\u56de\u6751\u91cc\u53bb\u5427\u3002");
		forest.event(2, 1, 0, 0, 0, 0, 127).op(1, new Object[] { "\u6a35\u592b", "\u897f\u8fb9\u7684\u8def\u53e3\u53ef\u4ee5\u56de\u6751\u3002" });
		forest.event(1, 300, 96, 48, 48, 0, 127).op(14, new Object[0]).op(4, new Object[] { "\u6cc9\u6c34\u6062\u590d\u4e86\u4f53\u529b" }).op(7, new Object[] { s(8003), s(324), s(120), s(0), s(0), s(30) });
		// Read as x, y, width and height, the area x 0 to 16, y 270 to 330 lies over the west gap
		// of the wall ring.
		forest.event(1, 0, 270, 16, 60, 0, 127).op(12, new Object[] { s(0), s(560), s(300), new Integer(1) });
		scene(1, "m1", 1, "/res/bg/1.png", forest);
		// Levels 2 to 49 all share map m2 and the third background, each with one talk event that
		// names its level through levelName and the same west exit as the forest.
		for (int level = 2; level < 50; level++) {
			Script wild = new Script();
			wild.event(2, 0, 0, 0, 0, 0, 127).op(1, new Object[] { "\u730e\u6237", "\u8fd9\u91cc\u662f" + levelName(level) + "\uff0c\u897f\u8fb9\u7684\u8def\u53e3\u53ef\u4ee5\u56de\u6751\u3002" });
			wild.event(1, 0, 270, 16, 60, 0, 127).op(12, new Object[] { s(0), s(560), s(300), new Integer(1) });
			scene(level, "m2", 1, "/res/bg/2.png", wild);
		}
	}
}
