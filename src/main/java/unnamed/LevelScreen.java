/*
 * Shows a map of level slots and lets the player pick one to start. In mode 0 it draws a header
 * with HUD sprites and the inventory. In mode 1 it draws 24 slot markers, a cursor on the selected
 * slot and a marker for the roster's first entry. onKeyEvent stores the latest key code and
 * handles codes 262144 and 524288 at once. render both paints and consumes the stored code: codes
 * 1 and 2 move the cursor, and 16 starts the selected level. Handled presses go through
 * clearKeyState so they are not repeated on the next frame, and isHidden reports the finished
 * flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelScreen implements Screen {

	/**
	 * Decremented on every mode-1 render. While it is positive, the hint text is drawn only on
	 * frames where (blinkTimer & 3) <= 1, which is two frames out of every four.
	 */
	public static int blinkTimer;
	/**
	 * Initial cursor slot, and the slot where the roster marker is placed when the roster is
	 * empty.
	 */
	public static int startIndex = 1;
	public static int[] visitedFlags = new int[24];
	public boolean showIntro;
	private int keyState;
	public int mode;
	private MessageOverlay menu;
	private BattleScreen battleScreen;
	/**
	 * Map offsets of each slot marker, indexed by slot number. slotToId matches this index against
	 * column 3 of the level table. The array length of 24 bounds both the cursor and
	 * firstLockedSlot.
	 */
	private final static short slotPositions[][] = new short[][] {
        // x, y
		{204, 97},
		{192 + 8, 4 + 11},
		{160 + 8, 29 + 11},
		{180 + 8, 72 + 11},
		{175 + 8, 105 + 11},
		{174 + 8, 131 + 11},     
		{149 + 8, 158 + 11},
		{113 + 8, 153 + 11},
		{106 + 8, 121 + 11},
		{134 + 8, 99 + 11},
		{113 + 8, 75 + 11},
		{119 + 8, 20 + 11},
		{77 + 8, 1 + 11},
		{32 + 8, -2 + 11},
		{60, 44},
		{17, 48},
		{25 + 8, 67 + 11},
		{8 + 8, 92 + 11},
		{5 + 8, 129 + 11},
		{41 + 8, 118 + 11},
		{65 + 8, 86 + 11},
		{79 + 8, 113 + 11},
		{65 + 8, 144 + 11},
		{36 + 8, 161 + 11}
    };

	private Roster roster;
	private RosterEntry selectedEntry;
	private BattleResult selectedUnit;
	public boolean touchMode;
	private int selectedSlot;
	private int firstLockedSlot;
	private boolean showingMessage;
	private boolean finished;
	private int originX;
	private int originY;
	private int listHeight;
	private int gridHeight;
	
	public static byte[] emptyBuffer = { 
		0, 0, 0, 0, 
		0, 0, 0, 0, 
		0, 0, 0, 0,
		0, 0, 0, 0,
		0, 0, 0, 0,
		0, 0, 0, 0,
	};   
	
	// mode 1 == slot select
	
	public LevelScreen() {
		// The constructor reads shared scene objects and the menu's layout sizes, computes the
		// first locked slot, and starts the cursor at startIndex.
		roster = Roster.getInstance();
		menu = MainScene.menu;
		battleScreen = MessageOverlay.gameScene;
		originX = 0;
		originY = 0;
		listHeight = menu.listHeight;
		gridHeight = menu.buttonY;

		firstLockedSlot = firstLockedSlot();

		if ( (firstLockedSlot == 1 || firstLockedSlot == 2) ) {
			firstLockedSlot = 3;
		}
		selectedSlot = startIndex;
		Inventory.getInstance().clear();
	}
	
	/**
	 * Scans the level rows in order and returns column 0 of the first row whose column 3 equals
	 * the slot. It returns -1 when no row matches.
	 */
	private static int slotToId(int slot) {
		for(int row = 0; row < BaseScreen.getLevelCount(); ++row) {
			if(BaseScreen.getLevelValue(row, 3) == slot) {
				return BaseScreen.getLevelValue(row, 0);
			}
		}

		return -1;
	}

	/**
	 * Slots 0 to 2 are skipped, so the result is at least 3. If every later slot is unlocked, it
	 * returns 24. For example, if slots 3 to 5 are unlocked and slot 6 is locked, it returns 6.
	 */
	private static int firstLockedSlot() {
		for(int slot = 0; slot < slotPositions.length; ++slot) {
			if(slot < 3 || BaseScreen.isUnlocked(slotToId(slot))) {
				continue;
			}
			return slot;
		}
		return slotPositions.length;
	}

	public final void render(Graphics g) {
		int x;
		int y;
	
		switch (mode) {
		case 0:
			
			menu.paintHeaderScreen(g);
			
			x = originX + 5;
			y = originY + 5;
		
			for (int idx = 0; idx < 2; idx++) { 
				BattleScreen.hudSprites.draw(
						g, 
						x + 112 + idx * 20, 
						y + 9, 
						0x66 + idx, 
						0);
			}
		
			BattleScreen.hudSprites.draw(
					g, 
					x + 89, 
					y + 7, 
					44, 
					0);
			BattleScreen.hudSprites.draw(
					g, 
					x + 174, 
					y + 7, 
					0x8000002C, 
					0);

			Inventory.getInstance().draw(g);

			BattleScreen.hudSprites.draw(
					g, 
					293 + 5, 
					213 + 5, 
					87, 
					0);

			break;

		case 1:
			
			// Until introFrame reaches 10, only the iris transition is drawn.
			if (MessageOverlay.mainScene.introFrame < 10) {
				MessageOverlay.mainScene.drawIrisTransition(g);
				break;
			}
	
			menu.paintHeaderScreen(g);

			
			x = originX + 3;
			y = originY + 3;

			g.setColor(0xf0e0d1);
			g.fillRect(x, y, 314, 28 + listHeight);

			g.setColor(170, 119, 65);
			g.fillRect(231 + 3, y, 86, 234);
			g.setColor(143, 76, 0);
			g.drawLine(231 + 2, y, 231 + 2, 237);

			BattleScreen.miscSprites.draw(g, x + 3, y + 4, 0, 0);

			g.setColor(247, 241, 178);
			g.drawString(MainScene.strings[0x79] + ":", 235, 20, 0x14);

			int levelId = LevelScreen.slotToId(this.selectedSlot);
			g.drawString(MainScene.getLevelName(levelId), 277, 40, 0x11);

			g.drawString(MainScene.strings[0x7a] + ":", 235, 59, 0x14);
			
			
			// The roster's first entry picks its level from stats[1] when hasAlt is true, and from
			// stats[0] otherwise. An index of 100 or more has 100 taken off, so 105 places the
			// marker on slot 5.
			int count = roster.entries.size();
			if (count > 0) {
				selectedEntry = (RosterEntry) roster.entries.elementAt(0);
				int idx;
				if (selectedEntry.hasAlt()) {
					selectedUnit = selectedEntry.unit;
					g.drawString(MainScene.getLevelName(selectedUnit.getStats()[1]), 277, 80, 0x11);
					
					idx = MainScene.getLevelIndex(selectedUnit.getStats()[1]);
				} else {
					selectedUnit = selectedEntry.unit;
					g.drawString(MainScene.getLevelName(selectedUnit.getStats()[0]), 277, 80, 0x11);
					idx = MainScene.getLevelIndex(selectedUnit.getStats()[0]);
				}
				if (idx >= 100) {
					idx = idx - 100;
				}
				BattleScreen.miscAnimation.draw(g, x + slotPositions[idx][0] + 9, y + slotPositions[idx][1] + 17, 1, AppDisplay.getInstance().tick %  BattleScreen.miscAnimation.getFrameCount(1), 0);
			} else {
				BattleScreen.miscAnimation.draw(g, x + slotPositions[startIndex][0] + 9, y + slotPositions[startIndex][1] + 17, 1, 
						AppDisplay.getInstance().tick %  BattleScreen.miscAnimation.getFrameCount(1), 0);
				g.drawString(MainScene.levelName, 160 + Ui.offsetX, 79, 0x14);
			}
			
			g.setColor(0x1e49f7);
			MessageOverlay.drawWrappedText(g, 235, 110, MainScene.charWidth, MainScene.lineSpacing, MainScene.strings[0x54], 0, 80 / MainScene.charWidth, 115 / MainScene.lineSpacing, 0x1e49f7, false);
			
			BattleScreen.hudSprites.draw(g, originX - 3, originY - 5, 
					72, 
					0);
			BattleScreen.hudSprites.draw(g, originX + 320 + 3, originY - 5, 
					0x80000048, 
					0);

			// Slots 0 to 2 are never drawn. Unlocked slots and the first locked slot use sprite 1,
			// and every other slot uses sprite 2.
			for (int idx = 0; idx < slotPositions.length; ++idx) {
				
				if (idx == 0 || idx == 1 || idx == 2) {
					continue;
				} else if (BaseScreen.isUnlocked(slotToId(idx)) || idx == firstLockedSlot){
					BattleScreen.miscSprites.draw(g, x + slotPositions[idx][0] + 3, y + slotPositions[idx][1] + 4, 1, 0);
				} else {
					BattleScreen.miscSprites.draw(g, x + slotPositions[idx][0] + 3, y + slotPositions[idx][1] + 4, 2, 0);
				}

				if (idx == selectedSlot) {
					BattleScreen.miscAnimation.draw(g, x + slotPositions[idx][0] + 9, y + slotPositions[idx][1] + 21 + 2, 0, AppDisplay.getInstance().tick %  BattleScreen.miscAnimation.getFrameCount(0), 0);
				}
			}

			Draw.drawText(g, MainScene.strings[0xa0], 6 + 4, 231 + 4, 0x24, 0x0, 0xffffff);
			Draw.drawText(g, MainScene.strings[0x7b], 315, 231 + 4, 0x28, 0x0, 0xffffff);		
			
			if (--blinkTimer > 0) {
				if ((blinkTimer & 3) <= 1) {
					Draw.drawText(g, MainScene.strings[0xa1], 156 + 4, 231 + 4, 0x21, 0x0, 0xffffff);
				}
			}

			MessageOverlay.mainScene.drawIrisTransition(g);
			
			break;
			
			default:
		}
		
		if(showingMessage) {
			MessageOverlay.paintTwoLineDialog(g, "", MainScene.strings[0x53]);
		}
		
		// Input is ignored until introFrame reaches 20, and also while the confirmation dialog is
		// open.
		if (MessageOverlay.mainScene.introFrame < 20 || showingMessage) {
			return;
		}

		
		switch (keyState) {
			case 1:
				// The cursor moves up but is clamped three ways: not past firstLockedSlot, not
				// past index 23, and not below 3. With the cursor on 6 and firstLockedSlot equal
				// to 6, it stays on 6.
				if (mode == 1) { // slot select
					++selectedSlot;

					if (selectedSlot > firstLockedSlot) {
						this.selectedSlot = this.firstLockedSlot;
					}
					if (selectedSlot >= slotPositions.length) {
						selectedSlot = slotPositions.length - 1;
					}
					if (selectedSlot <= 3) {
						selectedSlot = 3;
					}
					clearKeyState();
				}
				break;
		
			case 2:
				if (mode == 1) { // slot select
					// The only lower bound here is 3. The upper bound is already enforced when the
					// cursor moves up.
					--selectedSlot;
					if (selectedSlot <= 3) {
						selectedSlot = 3;
					}
					clearKeyState();
				}
				break;
		
			case 16:
				
				switch (mode) {
				case 1:
					// If a battle scene exists, the level id is forwarded to it and the scene is
					// hidden. Otherwise the main scene starts the level. In both cases the menu
					// switches to screen 9, the game is unpaused and this screen finishes.
					if (battleScreen != null) {
						battleScreen.forwardInput(slotToId(selectedSlot), 80, 200, 1);
						battleScreen.setHidden(true);
					} else {
						MessageOverlay.mainScene.startLevel(slotToId(selectedSlot), 80, 200, 1);
					}
					
					menu.screenId = 9;
					MessageOverlay.setPaused(false);
					
					if (!menu.isReady) {
						menu.isReady = true;
					}
					
					finished = true;	
					break;
				}
				
				break;
		}
		
	}

	public final void onKeyEvent(KeyQueue eventQueue) {
		// The code is copied into a local variable first, so the menu still gets the original code
		// after clearKeyState sets keyState to zero.
		int state = eventQueue.getState();
		this.keyState = state;
		if (menu.canAdvance()) {
			// In touch mode with slot select active, the first press opens the dialog. A second
			// press closes it, finishes the screen, hides the game scene and resumes the game.
			if (this.keyState == 262144) {
				if (this.touchMode && this.mode == 1) {
					if (this.showingMessage == false) {
						this.showingMessage = true;
					} else {
						this.showingMessage = false;
						this.finished = true;
						
						if (MessageOverlay.gameScene != null) {
							MessageOverlay.gameScene.setHidden(true);
						}
						MessageOverlay.mainScene.resumeGame();
					}	
				}
				
				this.clearKeyState();
				
			} else if (this.keyState == 524288) {
				
				// This press closes an open dialog first. Otherwise, in touch mode it toggles
				// between modes 0 and 1. Outside touch mode it returns the menu to screen 0 and
				// hides the current screen, unless that screen is a BattleScreen.
				if (showingMessage) { // close any open messages
					this.showingMessage = false;
				} else if (this.touchMode) {
					switch (mode) {
					case 0:
						mode = 1;
						break;
	
					case 1:
						mode = 0;
						break;
					}
				} else {
					menu.screenId = 0;
					
					MessageOverlay.setPaused(false);
				
					if (!menu.isReady) {
						menu.isReady = true;
					}
					if (!(AppDisplay.getInstance().currentScreen instanceof BattleScreen)) {
						AppDisplay.getInstance().currentScreen.setHidden(true);
					}
				}
				
				clearKeyState();
			} 
		}
		
		// While the dialog is open in touch mode, every other key is dropped so that render does
		// not act on it.
		if (this.touchMode == true && showingMessage) {
			clearKeyState();

		}
		
		menu.setPendingKey(state);
	}

	/**
	 * Clears both the queue and the stored codes, so render does not act on the same press again
	 * next frame.
	 */
	public final void clearKeyState() {
		KeyQueue.getInstance().clearAll();
		this.keyState = 0;
		menu.pendingKey = 0;
	}

	public final void onHide() {
		// Closing this screen opens the save screen.
		MessageOverlay.openSaveScreen();
	}

	public final boolean isHidden() {
		// This becomes true when a level is started, or when the touch dialog is confirmed.
		return finished;
	}

	public final void setHidden(boolean value) {
		finished = value;
	}
}
