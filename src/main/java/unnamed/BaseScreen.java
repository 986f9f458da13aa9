package unnamed;

import hello.IdEncoder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A level scene. The scene file gives the map, music type, area level, level number, background
 * and the event script. The script's events fire on entering, on stepping into a place or on
 * talking to a person, within a range of story progress, and run their actions one after another,
 * waiting for dialogs and cut-scenes to end.
 */
public abstract class BaseScreen extends SceneBase implements Screen {
	public static World currentWorld;
	private static GameObject player;
	private static int[][] levelTable;
	private static String[] levelTitles;
	private static Hashtable pools = new Hashtable();
	public int levelId;
	public int sceneId;
	public int sceneType;
	public TileMap tileMap;
	public Bounds bounds;
	public Camera camera = new Camera();
	public boolean blockInput;
	public int freezeTimer;
	public boolean cinematicMode;
	public boolean paused;
	private Vector nodes = new Vector();
	private int nextNodeId;
	private int[][] events;
	private boolean[] fired;
	private DataInputStream running;
	private int waitType = -1;
	private int waitId;
	private int talkNpc = -1;

	public BaseScreen(String path, int a, int b) {
		try {
			DataInputStream in = new DataInputStream(MidletHost.class.getResourceAsStream(path));
			tileMap = new TileMap("/res/map/" + in.readUTF() + ".xmp", 0, 0);
			sceneType = in.readByte();
			levelId = in.readByte();
			sceneId = in.readByte();
			String background = in.readUTF();
			String strip = in.readUTF();
			int stripY = in.readShort();
			tileMap.setBackground(background.length() > 0 ? Image.createImage(background) : null, 0, strip.length() > 0 ? Image.createImage(strip) : null, stripY, 0);
			byte[] script = new byte[in.readShort()];
			in.readFully(script);
			config = script;
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public abstract void showDialog(int token, String speaker, String message, int mode);

	public abstract void showMessage(int token, String speaker, String message);

	public abstract boolean isPageDone();

	public abstract boolean handleSelection(int textId, int progressId);

	public abstract void showBanner(String name, int level, int hp, int hpMax, int energy, int energyMax, boolean animated);

	public abstract void showText(String text, int delay, int color, int glowColor);

	public abstract void applyBattleResult(BattleResult result);

	public abstract void onVictory(BattleResult result);

	public abstract void setShakeTimer(int frames, int amount);

	public abstract void flashRed(int i, int j);

	public abstract void forwardRender(int effectId, int x, int y, int dx, int dy, int life);

	public abstract void forwardInput(int level, int x, int y, int dir);

	public abstract void resetMenu();

	/**
	 * Reads the event headers: per event its byte length, trigger, four trigger values and the
	 * progress range; the actions follow.
	 */
	public void init(Object config) {
		byte[] script = (byte[]) config;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(script));
			events = new int[in.readByte()][];
			fired = new boolean[events.length];
			int offset = 1;
			for (int i = 0; i < events.length; i++) {
				int length = in.readShort();
				events[i] = new int[] { in.readByte(), in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readByte(), in.readByte(), offset + 13, length - 11 };
				in.skip(length - 11);
				offset += 2 + length;
			}
		} catch (IOException e) {
			e.printStackTrace();
			events = new int[0][];
			fired = new boolean[0];
		}
	}

	public void prepare() {
		bounds = new Bounds(tileMap.getPixelWidth() - tileMap.viewWidth << 10, tileMap.getPixelHeight() - tileMap.viewHeight << 10);
		nodes.removeAllElements();
	}

	public void onEnter() {
		centreCamera();
		camera.moveTo(bounds.clampX(camera.targetX << 10), bounds.clampY(camera.targetY << 10));
		camera.snap();
	}

	public void dispose() {
		tileMap.release();
		nodes.removeAllElements();
	}

	public final int allocateNodeId() {
		return ++nextNodeId;
	}

	public final void addNode(RenderNode node) {
		nodes.addElement(node);
	}

	public static void setPlayer(GameObject player) {
		BaseScreen.player = player;
	}

	public Shaker getShaker() {
		return camera.shaker;
	}

	public boolean isMapHidden() {
		return tileMap.getPixelWidth() == 0;
	}

	/**
	 * Equal layers: the node whose feet are higher is drawn first.
	 */
	public boolean compareItems(RenderNode a, RenderNode b) {
		return a.posY < b.posY;
	}

	/**
	 * Updates the nodes, sorts them for drawing, aims the camera at the player and runs the events.
	 * While the game has the screen, the overlay is ready (soft keys held back) only for a dialog.
	 * Once in play, after the loading page's warning, the scene's area counts as reached.
	 */
	public void updateNodes() {
		if (AppDisplay.getInstance().currentScreen == this && currentWorld.levelReached < levelId) {
			currentWorld.levelReached = levelId;
		}
		MainScene.menu.isReady = MainScene.menu.active;
		if (!paused) {
			for (int i = 0; i < nodes.size(); i++) {
				((GameObject) nodes.elementAt(i)).update();
			}
		}
		for (int i = 1; i < nodes.size(); i++) {
			for (int j = i; j > 0 && compareItems((RenderNode) nodes.elementAt(j), (RenderNode) nodes.elementAt(j - 1)); j--) {
				Object node = nodes.elementAt(j);
				nodes.setElementAt(nodes.elementAt(j - 1), j);
				nodes.setElementAt(node, j - 1);
			}
		}
		centreCamera();
		runEvents();
	}

	private void centreCamera() {
		camera.targetX = player.posX - tileMap.viewWidth / 2;
		camera.targetY = player.posY - tileMap.viewHeight / 2;
	}

	public void drawEntities(Graphics g) {
		for (int i = 0; i < nodes.size(); i++) {
			((GameObject) nodes.elementAt(i)).render(g, TileMap.scrollX, TileMap.scrollY, tileMap.viewWidth, tileMap.viewHeight);
		}
	}

	/**
	 * Marks the person the player can talk to.
	 */
	public void drawOverlay(Graphics g) {
		int npc = npcAt(player.posX, player.posY, 28);
		if (npc >= 0 && !MainScene.menu.active) {
			Npc person = tileMap.npcs[npc];
			BattleScreen.hudSprites.draw(g, person.x - TileMap.scrollX, person.y - TileMap.scrollY - 40, 107, 0);
		}
	}

	public static void drawEffects(Graphics g) {
		Effects.draw(g);
	}

	/**
	 * The person whose feet are within reach pixels of (x, y), or -1.
	 */
	public int npcAt(int x, int y, int reach) {
		for (int i = 0; i < tileMap.npcs.length; i++) {
			Npc npc = tileMap.npcs[i];
			if (Math.abs(npc.x - x) < reach && Math.abs(npc.y - y) < reach * 2 / 3) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * OK pressed: talk to the person in reach, on the next event check.
	 */
	public void talk() {
		talkNpc = npcAt(player.posX, player.posY, 28);
		resetMenu();
	}

	private void runEvents() {
		if (running == null) {
			int progress = Effects.getProgress();
			for (int i = 0; i < events.length && running == null; i++) {
				int[] e = events[i];
				if (progress < e[5] || progress > e[6]) {
					continue;
				}
				boolean start;
				if (e[0] == 0) {
					start = !fired[i];
				} else if (e[0] == 1) {
					start = !fired[i] && player.posX >= e[1] && player.posX < e[1] + e[3] && player.posY >= e[2] && player.posY < e[2] + e[4];
				} else {
					start = talkNpc == e[1];
				}
				if (start) {
					fired[i] = true;
					running = new DataInputStream(new ByteArrayInputStream((byte[]) config, e[7], e[8]));
				}
			}
			talkNpc = -1;
		}
		try {
			while (running != null && !waiting()) {
				if (running.available() == 0) {
					running = null;
				} else {
					runAction(running);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			running = null;
		}
	}

	private boolean waiting() {
		if (waitType == -2) {
			if (!isPageDone()) {
				return true;
			}
		} else if (waitType >= 0 && !handleSelection(waitType, waitId)) {
			return true;
		}
		waitType = -1;
		return false;
	}

	private void runAction(DataInputStream in) throws IOException {
		switch (in.readByte()) {
			case 0:
				showDialog(0, in.readUTF(), in.readUTF(), in.readByte());
				waitType = -2;
				break;
			case 1:
				showMessage(0, in.readUTF(), in.readUTF());
				waitType = -2;
				break;
			case 2:
				waitType = in.readByte();
				waitId = in.readByte();
				handleSelection(waitType, waitId);
				break;
			case 3:
				showBanner(in.readUTF(), in.readByte(), in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readBoolean());
				break;
			case 4:
				showText(in.readUTF(), 15, 9791024, 16775472);
				break;
			case 5:
				setShakeTimer(in.readByte(), in.readByte());
				break;
			case 6:
				flashRed(0, 0);
				break;
			case 7:
				forwardRender(in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readShort());
				break;
			case 8: {
				int id = in.readShort();
				if (Roster.getInstance().find(id) == null) {
					Roster.getInstance().entries.addElement(new RosterEntry(loadQuest(id)));
				}
				break;
			}
			case 9: {
				RosterEntry entry = Roster.getInstance().find(in.readShort());
				if (entry != null) {
					entry.reached = true;
				}
				break;
			}
			case 10: {
				RosterEntry entry = Roster.getInstance().find(in.readShort());
				if (entry != null) {
					Roster.getInstance().entries.removeElement(entry);
					applyBattleResult(entry.unit);
				}
				break;
			}
			case 11:
				onVictory(loadQuest(in.readShort()));
				break;
			case 12:
				forwardInput(in.readShort(), in.readShort(), in.readShort(), in.readByte());
				running = null;
				break;
			case 13:
				Effects.setProgress(in.readByte());
				break;
			case 14:
				BattleScreen.resetPlayer();
				break;
			case 15:
				cinematicMode = in.readBoolean();
				break;
		}
	}

	private static BattleResult loadQuest(int id) throws IOException {
		return (BattleResult) ResourceLoader.load(IdEncoder.toPath(id, 2));
	}

	/**
	 * Checks that the entry at path loads and keeps count drops of it ready.
	 */
	public static void preload(String path, int count) throws IOException {
		ResourceLoader.load(path);
		pools.put(path, new int[] { count });
	}

	/**
	 * Takes one item id from its pool; null when the pool is empty or was never loaded.
	 */
	public Task createDrop(int id) {
		String path = IdEncoder.toPath(id, 0);
		int[] left = (int[]) pools.get(path);
		if (left == null || left[0] == 0) {
			return null;
		}
		try {
			Task task = new Task((InventoryItem) ResourceLoader.load(path), path);
			left[0]--;
			return task;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	static void releaseDrop(String path) {
		((int[]) pools.get(path))[0]++;
	}

	/**
	 * Starts the story over, for the level select: no progress, no quests, no place visited.
	 */
	public static void resetAll() {
		Effects.setProgress(0);
		Roster.getInstance().entries.removeAllElements();
		for (int i = 0; i < LevelScreen.visitedFlags.length; i++) {
			LevelScreen.visitedFlags[i] = 0;
		}
	}

	/**
	 * Puts the view back to the map's corner for the scene just entered.
	 */
	public static void clearMap() {
		TileMap.setScroll(0, 0);
	}

	/**
	 * The level table /res/data/level.xdb: a count byte, then per level its number, the story
	 * progress that unlocks it, its area level and its place on the world map (100 or more: none),
	 * and its name.
	 */
	private static void loadLevels() {
		if (levelTable != null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(MidletHost.class.getResourceAsStream("/res/data/level.xdb"));
			levelTable = new int[in.readByte()][4];
			levelTitles = new String[levelTable.length];
			for (int i = 0; i < levelTable.length; i++) {
				for (int j = 0; j < 4; j++) {
					levelTable[i][j] = in.readShort();
				}
				levelTitles[i] = in.readUTF();
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			levelTable = new int[0][];
		}
	}

	public static int getLevelCount() {
		loadLevels();
		return levelTable.length;
	}

	public static int getLevelValue(int row, int col) {
		loadLevels();
		return levelTable[row][col];
	}

	public static String getLevelTitle(int row) {
		loadLevels();
		return levelTitles[row];
	}

	/**
	 * A level is open once the story reaches its progress or its place was visited.
	 */
	public static boolean isUnlocked(int id) {
		for (int i = 0; i < getLevelCount(); i++) {
			if (levelTable[i][0] == id) {
				int slot = levelTable[i][3];
				return Effects.getProgress() >= levelTable[i][1] || slot < LevelScreen.visitedFlags.length && LevelScreen.visitedFlags[slot] != 0;
			}
		}
		return false;
	}
}
