/*
 * The player's figures (hp, exp, gold and the rest) live in fields inherited from PlayerWorld: the
 * constructor seeds them from an entry, addExp and addGold change them, and toBytes and restore
 * carry them through a save. Each frame, update refills skill charges and then turns one key state
 * into a 3 px step tested by canStand, or into a talk. It does this only while the BattleScreen
 * given to setScreen lets input through. render then picks a standing or walking frame from
 * direction, moving and step, which update has just set.
 */
package unnamed;

import hello.IdEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The player: walks with the arrows (3 px a frame, stopped by walls, objects and people), talks
 * with OK, gains experience and levels, and is written to and read from a save.
 */
public class World extends PlayerWorld {
	private static final int SPEED = 3;
	private SpriteSet sprites;
	private BattleScreen screen;
	private boolean debugMode;
	private boolean moving;
	private int step;
	private int combo;

	/**
	 * The entry's values are read in order as max hp, max mp, max exp, gold and points, and life
	 * and mana start full. A failed sprite load is printed and leaves sprites null.
	 */
	public World(NamedEntry entry) {
		int[] v = entry.values;
		maxHp = v[0];
		maxMp = v[1];
		maxExp = v[2];
		gold = v[3];
		points = v[4];
		hp = maxHp;
		mp = maxMp;
		layer = 1;
		try {
			sprites = (SpriteSet) ResourceLoader.load(entry.text);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The skill level of item skillId: its upgrade level plus one, 0 when the player lacks it.
	 */
	public static int getSkillLevel(int skillId) {
		// The profile's items are scanned in order and the first one with a matching id decides
		// the level; a failed read is printed and counts as not owned.
		try {
			ItemList items = MainScene.profile.items;
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).id == skillId) {
					return items.get(i).level + 1;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setScreen(BattleScreen screen) {
		this.screen = screen;
	}

	public void setPosition(int layer, int x, int y) {
		posX = x;
		posY = y;
	}

	public void setDirection(int dir) {
		direction = dir;
	}

	public void setDebugMode(boolean on) {
		debugMode = on;
	}

	public void prepare() {
		moving = false;
	}

	public void stopActions() {
		moving = false;
	}

	/**
	 * Heals fully and ends the combo.
	 */
	public void reset() {
		hp = maxHp;
		mp = maxMp;
		combo = 0;
	}

	/**
	 * A closed dialog gives the controls back.
	 */
	public void releaseInput() {
		if (screen != null) {
			screen.blockInput = false;
		}
	}

	public int getCombo() {
		return combo;
	}

	public void addGold(int gold) {
		this.gold += gold;
	}

	/**
	 * Adds experience; each time it passes maxExp the level rises, maxExp grows by half, life and
	 * mana grow and refill, and 300 upgrade points are given. Rewards in a row count as a combo.
	 */
	public void addExp(int exp) {
		this.exp += exp;
		combo++;
		// Rage grows by a tenth of the reward and is capped at 60: rage 55 with a reward of 80
		// gives min(60, 63) = 60.
		rage = Math.min(60, rage + exp / 10);
		// This is a loop, so one large reward can raise several levels. With maxExp 100 and exp 0,
		// a reward of 260 leaves 160 after the first level (maxExp becomes 150), then 10 after the
		// second (maxExp becomes 225).
		while (this.exp >= maxExp) {
			this.exp -= maxExp;
			level++;
			maxExp += maxExp / 2;
			maxHp += 20;
			maxMp += 10;
			hp = maxHp;
			mp = maxMp;
			points += 300;
			MainScene.menu.addBanner(MainScene.strings[25] + (level + 1), 20, 16776960, 16711680);
		}
	}

	public void update() {
		SkillSlots.getInstance().update();
		// moving is cleared first, so render shows the standing frame on every frame where no
		// arrow is pressed or input is blocked.
		moving = false;
		// Charges keep refilling while input is blocked, because SkillSlots.update runs before
		// this check.
		if (screen == null || screen.blockInput || screen.paused || screen.cinematicMode || MainScene.menu.active) {
			return;
		}
		int dx = 0;
		int dy = 0;
		// Any state other than these five values, such as a combination of keys, leaves dx and dy
		// at zero, and the player stands still.
		switch (KeyQueue.getInstance().getState()) {
			case 1:
				dx = -SPEED;
				direction = 1;
				break;
			case 2:
				dx = SPEED;
				direction = 2;
				break;
			case 4:
				dy = -SPEED;
				direction = 3;
				break;
			case 8:
				dy = SPEED;
				direction = 0;
				break;
			case 16:
				screen.talk();
				return;
		}
		if (dx != 0 || dy != 0) {
			moving = true;
			// step advances even when the move is refused, so the walk animation plays against a
			// wall.
			step++;
			// The move is all or nothing: a refused step leaves the position unchanged, with no
			// sliding along the obstacle.
			if (canStand(posX + dx, posY + dy)) {
				posX += dx;
				posY += dy;
			}
		}
	}

	/**
	 * The feet (12 x 6 px) fit at (x, y): inside the map, off walls, objects and people. Debug mode
	 * only keeps the map's edge.
	 */
	public boolean canStand(int x, int y) {
		TileMap map = screen.tileMap;
		// Bit 0 of corner picks x - 6 or x + 6 and bit 1 picks the feet line y or y - 6, so corner
		// 3 is (x + 6, y - 6).
		for (int corner = 0; corner < 4; corner++) {
			int cx = x + ((corner & 1) == 0 ? -6 : 6);
			int cy = y - ((corner & 2) == 0 ? 0 : 6);
			if (cx < 0 || cy < 0 || cx >= map.getPixelWidth() || cy >= map.getPixelHeight()) {
				return false;
			}
			// Debug mode still checks the map bounds above, so the player cannot leave the map
			// even then.
			if (debugMode) {
				continue;
			}
			for (int i = 0; i < map.walls.length; i++) {
				if (map.walls[i].cellAt(cx, cy) != 0) {
					return false;
				}
			}
			// Only a result above zero blocks; zero or a negative result leaves the spot free.
			if (map.findObjectAt(cx, cy) > 0) {
				return false;
			}
		}
		// People are tested once, at the feet centre with width 12, after all four corners pass; a
		// negative result means nobody is there.
		return debugMode || screen.npcAt(x, y, 12) < 0;
	}

	public void render(Graphics g, int scrollX, int scrollY, int viewW, int viewH) {
		g.setClip(0, 0, viewW, viewH);
		// The frame is direction * 3 plus 0 when standing, or 1 or 2 alternating every four steps
		// while walking. Facing 2 at step 5 gives 6 + 1 + 1 = 8.
		sprites.draw(g, posX - scrollX, posY - scrollY, direction * 3 + (moving ? 1 + step / 4 % 2 : 0), 0);
		// The clip goes back to the full 320 x 240 screen for whatever draws next.
		g.setClip(0, 0, 320, 240);
	}

	/**
	 * The layout is the level and x, y as shorts, twelve ints, one byte per visited flag, then
	 * items, resources and roster, each led by a short count. restore reads in exactly this order,
	 * so a change here must be made there too.
	 */
	public byte[] toBytes(int x, int y) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeShort(MainScene.levelNumber);
			out.writeShort(x);
			out.writeShort(y);
			int[] figures = { hp, maxHp, mp, maxMp, exp, maxExp, level, rage, gold, points, levelReached, Effects.getProgress() };
			for (int i = 0; i < figures.length; i++) {
				out.writeInt(figures[i]);
			}
			for (int i = 0; i < LevelScreen.visitedFlags.length; i++) {
				out.writeByte(LevelScreen.visitedFlags[i]);
			}
			out.writeShort(items.size());
			for (int i = 0; i < items.size(); i++) {
				InventoryItem item = items.get(i);
				out.writeShort(item.id);
				out.writeByte(item.level);
				out.writeBoolean(item.equipped);
			}
			out.writeShort(resources.size);
			for (int i = 0; i < resources.size; i++) {
				out.writeShort(resources.ids[i]);
				out.writeInt(resources.counts[i]);
			}
			Roster roster = Roster.getInstance();
			out.writeShort(roster.entries.size());
			for (int i = 0; i < roster.entries.size(); i++) {
				RosterEntry entry = (RosterEntry) roster.entries.elementAt(i);
				out.writeShort(entry.unit.id);
				out.writeBoolean(entry.reached);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes.toByteArray();
	}

	/**
	 * Reads back what toBytes wrote, and the level and place to enter.
	 */
	public void restore(byte[] data) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			// The saved level and place go to MainScene for entering the level, and also become
			// the player's position.
			MainScene.levelNumber = in.readShort();
			MainScene.levelX = in.readShort();
			MainScene.levelY = in.readShort();
			posX = MainScene.levelX;
			posY = MainScene.levelY;
			hp = in.readInt();
			maxHp = in.readInt();
			mp = in.readInt();
			maxMp = in.readInt();
			exp = in.readInt();
			maxExp = in.readInt();
			level = in.readInt();
			rage = in.readInt();
			gold = in.readInt();
			points = in.readInt();
			levelReached = in.readInt();
			Effects.setProgress(in.readInt());
			for (int i = 0; i < LevelScreen.visitedFlags.length; i++) {
				LevelScreen.visitedFlags[i] = in.readByte();
			}
			// Each list is cleared before it is refilled, so a restore replaces what was there
			// instead of adding to it.
			items.clear();
			for (int i = in.readShort(); i > 0; i--) {
				// Java evaluates the arguments left to right, so they are read in the written
				// order: id, level, then equipped.
				items.addSaved(in.readShort(), in.readByte(), in.readBoolean());
			}
			Inventory.count(items);
			resources.clear();
			for (int i = in.readShort(); i > 0; i--) {
				resources.add(in.readShort(), in.readInt());
			}
			Roster roster = Roster.getInstance();
			roster.entries.removeAllElements();
			for (int i = in.readShort(); i > 0; i--) {
				// Each roster entry is rebuilt from the resource at the path IdEncoder.toPath
				// gives for the saved id and 2.
				RosterEntry entry = new RosterEntry((BattleResult) ResourceLoader.load(IdEncoder.toPath(in.readShort(), 2)));
				entry.reached = in.readBoolean();
				roster.entries.addElement(entry);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
