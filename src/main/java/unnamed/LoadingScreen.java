package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The items screen (right soft key in a level, or the menu): the item panel, up and down to
 * choose, OK to use a potion or equip gear, left and right to switch items and materials, back to
 * close.
 */
public final class LoadingScreen extends SubScreen {

	public void render(Graphics g) {
		Inventory inventory = Inventory.getInstance();
		MainScene.menu.paintHeaderScreen(g);
		Draw.drawText(g, MainScene.strings[inventory.getState() == 3 ? 54 : 40], 120, 11, 17, 1314051, 16775472);
		inventory.draw(g);
		switch (key) {
			case 4:
				inventory.setSelection(inventory.getSelection() - 1);
				break;
			case 8:
				inventory.setSelection(inventory.getSelection() + 1);
				break;
			case 1:
			case 2:
				inventory.setState(inventory.getState() == 3 ? 0 : 3);
				break;
			case 16:
				try {
					inventory.useSelected();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 524288:
				close();
				break;
		}
		if (key != 0) {
			reset();
		}
	}

	public void reset() {
		dropKey();
	}
}
