package unnamed;

import hello.IdEncoder;

import javax.microedition.lcdui.Graphics;

/**
 * The level's short visual effects and the story progress. An effect entry (kind 6) gives its
 * colour and size; spawn starts one at a map position with a speed and a life in frames.
 */
public final class Effects {
	private static Effects instance;
	private static int progress;
	private static final int MAX = 16;
	private static int[][] live = new int[MAX][];
	private BattleScreen screen;

	public static Effects getInstance() {
		if (instance == null) {
			instance = new Effects();
		}
		return instance;
	}

	public static void clearAll() {
		for (int i = 0; i < MAX; i++) {
			live[i] = null;
		}
	}

	public static int getProgress() {
		return progress;
	}

	public static void setProgress(int progress) {
		Effects.progress = progress;
	}

	public void register(BattleScreen screen) {
		this.screen = screen;
	}

	public boolean isActive() {
		for (int i = 0; i < MAX; i++) {
			if (live[i] != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts effect id at map pixel (x, y), moving (dx, dy) per frame for life frames.
	 */
	public void spawn(int id, int x, int y, int dx, int dy, int life) {
		int[] values;
		try {
			values = ((NamedEntry) ResourceLoader.load(IdEncoder.toPath(id, 6))).values;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return;
		}
		for (int i = 0; i < MAX; i++) {
			if (live[i] == null) {
				live[i] = new int[] { x, y, dx, dy, life, life, values[0], values[1] };
				return;
			}
		}
	}

	public static void update() {
		for (int i = 0; i < MAX; i++) {
			int[] e = live[i];
			if (e != null) {
				e[0] += e[2];
				e[1] += e[3];
				if (--e[4] <= 0) {
					live[i] = null;
				}
			}
		}
	}

	/**
	 * Each effect is a ring that grows to its size over its life, inside the registered scene's
	 * map view.
	 */
	public static void draw(Graphics g) {
		g.setClip(0, 0, instance.screen.tileMap.viewWidth, instance.screen.tileMap.viewHeight);
		for (int i = 0; i < MAX; i++) {
			int[] e = live[i];
			if (e != null) {
				int r = e[7] * (e[5] - e[4] + 1) / e[5];
				g.setColor(e[6]);
				g.drawArc(e[0] - TileMap.scrollX - r, e[1] - TileMap.scrollY - r, 2 * r, 2 * r, 0, 360);
			}
		}
		g.setClip(0, 0, 320, 240);
	}
}
