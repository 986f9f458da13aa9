/*
 * Shows and acts on the player profile in MainScene.profile: in state 3 the rows are its material
 * counts, otherwise its item list. One shared instance keeps the state and a selection index;
 * setState and clear put the selection back to 0, and setSelection clamps it to the current row
 * count. The static count pass is separate and fills the potion counters and the two type flags
 * from any item list. useSelected and draw read the profile on each call, so changes to its lists
 * show on the next call.
 */
package unnamed;

import hello.IdEncoder;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The item panel: the player's items (state 0) or materials (state 3), with a selection. It also
 * keeps the potion counts that the HUD shows.
 */
public final class Inventory {
	private static Inventory instance;
	public static int hpPotions;
	public static int mpPotions;
	public static int primaryItemType;
	public static int secondaryItemType;
	private int state;
	private int selection;

	public static Inventory getInstance() {
		if (instance == null) {
			instance = new Inventory();
		}
		return instance;
	}

	/**
	 * Counts the potions (type 1 items: stat 1 hp, stat 2 mp) in items.
	 */
	public static void count(ItemList items) {
		hpPotions = 0;
		mpPotions = 0;
		try {
			for (int i = 0; i < items.size(); i++) {
				InventoryItem item = items.get(i);
				if (item.itemType == 1 && item.statType == 1) {
					hpPotions++;
				} else if (item.itemType == 1 && item.statType == 2) {
					mpPotions++;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Each flag is 1 when at least one potion of that stat was counted; a failing get part-way
		// keeps the counts read so far.
		primaryItemType = hpPotions > 0 ? 1 : 0;
		secondaryItemType = mpPotions > 0 ? 1 : 0;
	}

	public void clear() {
		state = 0;
		selection = 0;
	}

	public void setState(int state) {
		this.state = state;
		selection = 0;
	}

	public int getState() {
		return state;
	}

	public void setSelection(int index) {
		// An empty list gives min(index, -1) = -1, which max lifts to 0; index 7 with 5 rows gives
		// 4.
		selection = Math.max(0, Math.min(index, size() - 1));
	}

	public int getSelection() {
		return selection;
	}

	public int size() {
		return state == 3 ? MainScene.profile.resources.size : MainScene.profile.items.size();
	}

	/**
	 * Uses or equips the selected item: a potion restores its stat and is used up, gear of the
	 * same type is swapped.
	 */
	public void useSelected() throws IOException {
		if (state == 3 || size() == 0) {
			return;
		}
		World player = MainScene.profile;
		InventoryItem item = player.items.get(selection);
		if (item.itemType == 1) {
			if (item.statType == 1) {
				player.hp = Math.min(player.maxHp, player.hp + item.baseStat1);
			} else {
				player.mp = Math.min(player.maxMp, player.mp + item.baseStat2);
			}
			player.items.remove(selection);
			// Re-clamping keeps the selection in range: using the last of 3 rows at index 2 moves
			// it to 1.
			setSelection(selection);
			return;
		}
		for (int i = 0; i < player.items.size(); i++) {
			InventoryItem other = player.items.get(i);
			// Only one item per type stays equipped; the chosen item then toggles, so choosing it
			// again takes it off.
			if (other != item && other.itemType == item.itemType) {
				other.equipped = false;
			}
		}
		item.equipped = !item.equipped;
	}

	public void draw(Graphics g) {
		World player = MainScene.profile;
		// At least one row, even when the line spacing exceeds 150 pixels.
		int rows = Math.max(1, 150 / AppDisplay.lineSpacing);
		// The list scrolls just far enough to keep the selection on the last row: with 6 rows and
		// selection 8, rows 3 to 8 are drawn.
		int first = Math.max(0, selection - rows + 1);
		int y = 45;
		if (size() == 0) {
			Draw.drawText(g, MainScene.strings[13], 120, 100, 17, 1314051, 16775472);
		}
		try {
			for (int i = first; i < size() && i < first + rows; i++) {
				String line;
				if (state == 3) {
					line = materialName(player.resources.ids[i]) + " x" + player.resources.counts[i];
				} else {
					InventoryItem item = player.items.get(i);
					line = item.equipped ? "\u3010" + item.name + "\u3011" : item.name;
					if (item.level > 0) {
						line += " " + item.level + MainScene.strings[145];
					}
				}
				if (i == selection) {
					g.setColor(11171649);
					g.fillRect(12, y - 2, 224, AppDisplay.lineSpacing);
				}
				Draw.drawText(g, line, 20, y, 20, 1314051, 16775472);
				y += AppDisplay.lineSpacing;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Draw.drawText(g, player.gold + " " + MainScene.strings[157], 278, 45, 17, 1314051, 16775472);
	}

	private static String materialName(int id) {
		try {
			return ((NamedEntry) ResourceLoader.load(IdEncoder.toPath(id, 1))).name;
		} catch (IOException e) {
			// A material whose entry fails to load is listed by its id.
			return String.valueOf(id);
		}
	}
}
