/*
 * Paints the status page over the header screen: six lines of player figures, then one line per
 * taken quest saying where to go, each one line spacing lower. OK or back closes it, and any key
 * is then dropped.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The status page: the player's figures and the quests taken, with where to go for each.
 */
public final class ResultScreen extends SubScreen {

	public void render(Graphics g) {
		World p = MainScene.profile;
		MainScene.menu.paintHeaderScreen(g);
		Draw.drawText(g, MainScene.strings[42], 120, 11, 17, 1314051, 16775472);
		// The level is shown one-based, so level 0 appears as 1.
		String[] lines = { MainScene.strings[50] + " " + (p.level + 1), MainScene.strings[51] + " " + p.hp + "/" + p.maxHp, MainScene.strings[52] + " " + p.mp + "/" + p.maxMp,
				MainScene.strings[53] + " " + p.exp + "/" + p.maxExp, MainScene.strings[157] + " " + p.gold, MainScene.strings[158] + " " + p.points };
		int y = 40;
		for (int i = 0; i < lines.length; i++, y += AppDisplay.lineSpacing) {
			Draw.drawText(g, lines[i], 20, y, 20, 1314051, 16775472);
		}
		Roster roster = Roster.getInstance();
		for (int i = 0; i < roster.entries.size(); i++, y += AppDisplay.lineSpacing) {
			RosterEntry entry = (RosterEntry) roster.entries.elementAt(i);
			// A reached quest points to its giver's place (stat 1), otherwise to its goal (stat
			// 0).
			int place = entry.unit.getStats()[entry.hasAlt() ? 1 : 0];
			Draw.drawText(g, entry.unit.name + " \u2192 " + MainScene.getLevelName(place), 20, y, 20, 5383223, 16772698);
		}
		if (key == 524288 || key == 16) {
			close();
		}
		if (key != 0) {
			reset();
		}
	}

	public void reset() {
		dropKey();
	}
}
