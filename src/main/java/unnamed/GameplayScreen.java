package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The in-game menu opened with the left soft key: items, upgrade, status, settings, help, world
 * map, save and back to the title (MainScene.strings 40 to 47). Choosing an entry closes the menu
 * and opens the entry's screen over the game; actionState holds the overlay screen id of the
 * settings or help page while it is open, and those pages close when it is put back to 0.
 */
public class GameplayScreen extends SubScreen {
	public static boolean debugMode;
	public static int stage;
	public BattleScreen battleScreen;
	public int actionState;
	private int selection;

	public GameplayScreen(BattleScreen battleScreen) {
		this.battleScreen = battleScreen;
	}

	public void start() {
		actionState = 0;
		selection = 0;
		closed = false;
	}

	public void render(Graphics g) {
		MessageOverlay menu = MainScene.menu;
		menu.paintHeaderScreen(g);
		for (int i = 0; i < 8; i++) {
			int y = 40 + i * 24;
			if (i == selection) {
				g.setColor(11171649);
				g.fillRect(60, y - 3, 120, 22);
				BattleScreen.hudSprites.draw(g, 40, y, 71, 0);
			}
			Draw.drawText(g, MainScene.strings[40 + i], 120, y, 17, 1314051, 16775472);
		}
		switch (key) {
			case 4:
				selection = (selection + 7) % 8;
				break;
			case 8:
				selection = (selection + 1) % 8;
				break;
			case 16:
			case 262144:
				choose();
				break;
			case 524288:
				close();
				break;
		}
		if (key != 0) {
			reset();
		}
	}

	private void choose() {
		MessageOverlay menu = MainScene.menu;
		closed = true;
		switch (selection) {
			case 0:
				menu.enterLoading();
				break;
			case 1:
				MessageOverlay.setPaused(true);
				menu.screenId = 2;
				menu.isReady = false;
				AppDisplay.getInstance().show(new UpgradeScreen());
				break;
			case 2:
				menu.enterResult();
				break;
			case 3:
				actionState = 11;
				menu.enterOptions();
				break;
			case 4:
				actionState = 12;
				MessageOverlay.mainScene.openInfoScreen(3);
				menu.enterHelp();
				break;
			case 5:
				menu.enterLevel(1);
				break;
			case 6:
				close();
				battleScreen.setHidden(true);
				MessageOverlay.mainScene.startSaveMenu();
				break;
			case 7:
				close();
				battleScreen.setHidden(true);
				MessageOverlay.pauseMusic();
				MessageOverlay.mainScene.resumeGame();
				break;
		}
	}

	public void reset() {
		dropKey();
	}
}
