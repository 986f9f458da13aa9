/*
 * Draws and drives the overlays that sit on top of the game screens: a top bar, a sound on/off
 * menu, a speaker dialog box that shows more text on each key press, a right-to-left ticker queue,
 * a stack of rising banners, and shared frames, sliders and footer panels. The enter methods build
 * each screen, store it in a static field, pause the battle scene and hand the screen to
 * AppDisplay. updateScreens then clears key state on whichever screen is current. paintDialog
 * records whether the text has fully shown, and handleKey reads that flag with pendingKey to
 * reveal more text or close. pauseMusic and resumeMusic share the remembered track in savedTrack.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageOverlay {
	/**
	 * Read by canAdvance; enterOptions, enterHelp and enterLevel set it to false.
	 */
	public boolean isReady = true;
	/**
	 * Key code consumed by handleKey; updateScreens sets it back to 0, so each key is acted on
	 * once.
	 */
	public int pendingKey;
	/**
	 * Must be set through setGameScene before enterGameplay, unpause or closeDialog run, because
	 * those dereference it without a null check; setPaused does check.
	 */
	public static BattleScreen gameScene;
	public static MainScene mainScene;
	public static GameplayScreen gameplay;
	private static OptionScreen optionScreen;
	private static HelpScreen helpScreen;
	private static LevelScreen levelScreen;
	public static LoadingScreen loadingScreen;
	private static ResultScreen resultScreen;
	private int frameCount;
	public int screenId;
	public boolean active;
	public boolean finished;
	public String speakerName;
	public String messageText;
	public String[] speakerNames;
	public String[] messageLines;
	/**
	 * 0 shows speakerName with messageText; any other value shows speakerNames[lineIndex] with
	 * messageLines[lineIndex] and steps through the lines.
	 */
	public int messageMode;
	public int lineIndex;
	/**
	 * Number of characters revealed so far; handleKey adds 2 per press and resets it to 0 for each
	 * new line.
	 */
	public int charOffset;
	/**
	 * Set from the return value of Draw.drawWrappedText in paintDialog, so a key press acts on
	 * what the last painted frame showed.
	 */
	private boolean scrollDone;
	private boolean lineDone;
	/**
	 * Drawn as nested rectangles, each one pixel inside the previous one, around the dialog panel.
	 */
	private static int[] borderColors = { 4729353, 15585537, 15585537, 11104268 };
	/**
	 * Starts at 0, so resumeMusic before any pauseMusic replays track 0.
	 */
	private static int savedTrack;
	public boolean skipTransition = false;
	/**
	 * Ring of 10 slots for the ticker; the head points to the slot before the oldest message, and
	 * head equal to tail means empty, so at most 9 messages are held.
	 */
	private int queueHead = 0;
	private int queueTail = 0;
	private static String[] queuedMessages = new String[10];
	private static int[][] queueColors = new int[2][10];
	/**
	 * X of the current ticker message; 320 is the screen width used throughout, so the text enters
	 * at the right edge.
	 */
	private int scrollX = 320;
	/**
	 * Banner ring of 20 slots, kept the same way as the ticker ring: the head slot comes before
	 * the oldest banner.
	 */
	private int bannerHead = 0;
	private int bannerTail = 0;
	private static String[] bannerTexts = new String[20];
	/**
	 * Row 0 is the countdown for each slot, row 1 the base colour and row 2 the glow colour.
	 */
	private static int[][] bannerParams = new int[3][20];
	/**
	 * Number of banners still counting down; addBanner uses it with lastBanner to drop an
	 * immediate repeat of the same text.
	 */
	private static int bannerCount;
	private static String lastBanner;
	public static final int[] bgGradient = { 16703342, 16703342, 3483397 };
	public static final int[] shadowColors = { 658181, 16500871, 16436368, 658181 };
	public static final int[] frameColors = { 1836288, 15322819, 15322819, 2426624 };
	public static int selectedOption = 0;
	public static int selectionCount = 0;
	private int headerY = 9;
	public int listY = 32;
	public int listHeight = 170;
	public int buttonY = 208;
	public int buttonX = 298;
	public int panelGap = 37;
	/**
	 * Vertical scroll state for paintScrollingText; resetScroll restores it.
	 */
	private int scrollOffset = 0;
	private int scrollSteps = 0;
	private int scrollDelay;
	private int scrollTimer = 0;
	private int arrowX1;
	private int arrowX2;
	private int animFrame;
	private int barHeight = 125;
	/**
	 * initPhase, spriteFrame and spriteReady are only touched by paintBlinkScreen.
	 */
	private int initPhase = 0;
	private int spriteFrame;
	private int spriteReady;
	public int dialogState = 0;
	private int blinkCounter;
	/**
	 * While set, paintPendingMessage draws the notice and consumeKey swallows the keys that
	 * dismiss it.
	 */
	private static boolean hasPendingMessage;
	private static String pendingMessage;

	public static void setGameScene(BattleScreen scene) {
		gameScene = scene;
	}

	public static void setMainScene(MainScene scene) {
		mainScene = scene;
	}

	/**
	 * Variant 0 draws five sprites (80 to 84) 20 px apart, with the middle one moved 4 px right.
	 * Variant 1 draws sprites 83 and 84, and any other value draws 80 and 81. After the main
	 * scene's text page is drawn, updateScreens clears key state every frame.
	 */
	public final void paintTopBar(Graphics graphics, int variant) {
		paintFrame(graphics, 0, 0, 320, 240, bgGradient, 16302210, false, true, false);
		graphics.setColor(10447664);
		graphics.fillRect(3, 9, 314, 29);
		graphics.setColor(5325658);
		graphics.drawLine(3, 12, 317, 12);
		graphics.drawLine(3, 35, 317, 35);
		BattleScreen.hudSprites.draw(graphics, 141, 8, 75, 0);

		if (variant == 0) {
			for (int index = 0; index < 5; ++index)
				if (index == 2) {
					BattleScreen.hudSprites.draw(graphics, 141 + index * 20 + 4, 17, index + 80, 0);
				} else {
					BattleScreen.hudSprites.draw(graphics, 141 + index * 20, 17, index + 80, 0);
				}
		} else if (variant == 1) {
			BattleScreen.hudSprites.draw(graphics, 141, 17, 83, 0);
			BattleScreen.hudSprites.draw(graphics, 161, 17, 84, 0);
		} else {
			BattleScreen.hudSprites.draw(graphics, 141, 17, 80, 0);
			BattleScreen.hudSprites.draw(graphics, 161, 17, 81, 0);
		}

		BattleScreen.hudSprites.draw(graphics, 118, 15, 44, 0);
		BattleScreen.hudSprites.draw(graphics, 203, 15, -2147483604, 0);
		++frameCount;
		BattleScreen.hudSprites.draw(graphics, 135, 210, -2147483602, 0);
		BattleScreen.hudSprites.draw(graphics, 185, 210, 46, 0);
		if (GameplayScreen.debugMode) {
			graphics.setColor(16711680);
			graphics.setClip(0, 0, 240, 320);
			graphics.drawString("作弊开!!", 100, 100, 0);
		}

		// Ticker is fed the raw key state on every paint. Whenever its count reads 0, menuCount is
		// set to 8, the stage to 7 and debugMode on, which makes the red label above appear from
		// the next paint on.
		Ticker.update(KeyQueue.getInstance().getState());
		if (Ticker.getCount() == 0) {
			MainScene.menuCount = 8;
			GameplayScreen.stage = 7;
			GameplayScreen.debugMode = true;
		}

		mainScene.drawTextPage(graphics);
		updateScreens();
	}

	/**
	 * A sound on/off page. One key is polled per paint. Keys 1 and 2 both flip musicOn. 262144 or
	 * 16 applies the flag to the player and resumes. 524288 restores musicOn from whether music is
	 * actually playing, which undoes any flips, and returns to the previous screen.
	 */
	public final void paintMainMenu(Graphics graphics) {
		paintFrame(graphics, 0, 0, 320, 240, bgGradient, 16302210, false, true, false);
		graphics.setColor(10447664);
		graphics.fillRect(3, 9, 314, 29);
		graphics.setColor(5325658);
		graphics.drawLine(3, 12, 317, 12);
		graphics.drawLine(3, 35, 317, 35);
		BattleScreen.hudSprites.draw(graphics, 130, 8, 75, 0);

		int key;
		for (int index = 0; index < 2; ++index) {
			BattleScreen.hudSprites.draw(graphics, 133 + index * 20, 17, index + 78, 0);
		}

		BattleScreen.hudSprites.draw(graphics, 110, 15, 44, 0);
		BattleScreen.hudSprites.draw(graphics, 195, 15, -2147483604, 0);
		BattleScreen.hudSprites.draw(graphics, 15, 212, 88, 0);
		graphics.getFont().charWidth('\u6211');
		Draw.drawText(graphics, MainScene.strings[163], 105, 100, 20, 1314051, 16775472);
		if (MainScene.musicOn) {
			Draw.drawText(graphics, MainScene.strings[164], 182, 100, 17, 1314051, 16775472);
		} else {
			Draw.drawText(graphics, MainScene.strings[165], 182, 100, 17, 1314051, 16775472);
		}

		int rightX = 0;
		int leftX = 0;
		// For non-negative ticks, the remainders 0 to 3 put the arrows at 165 and 200, and 4 to 6
		// move each arrow 3 px outward, so they pulse over a 7-tick cycle.
		if (AppDisplay.getInstance().tick % 7 <= 3) {
			leftX = 165;
			rightX = 200;
		} else if (AppDisplay.getInstance().tick % 7 > 3) {
			leftX = 162;
			rightX = 203;
		}

		BattleScreen.hudSprites.draw(graphics, leftX, 105, -2147483603, 0);
		BattleScreen.hudSprites.draw(graphics, rightX, 105, 45, 0);
		if ((key = KeyQueue.getInstance().poll()) == 1) {
			MainScene.musicOn = !MainScene.musicOn;
		} else if (key == 2) {
			MainScene.musicOn = !MainScene.musicOn;
		}

		if (key != 262144 && key != 16) {
			if (key == 524288) {
				// Resetting musicOn from the player state discards the toggles made on this page.
				MainScene.musicOn = Ui.music.isPlaying();
				if (AppDisplay.getInstance().currentScreen instanceof BattleScreen) {
					mainScene.state = 2;
					KeyQueue.getInstance().clearAll();
				} else if (AppDisplay.getInstance().currentScreen instanceof MainScene) {
					mainScene.state = 2;
					KeyQueue.getInstance().clearAll();
				} else {
					gameplay.actionState = 0;
					KeyQueue.getInstance().clearAll();
				}
			}

		} else {
			Screen screen = AppDisplay.getInstance().currentScreen;
			// Only a mismatch between musicOn and the player is acted on. Gameplay restarts its
			// own sound through its battle screen; other screens restart track 0 at volume 80.
			if (MainScene.musicOn && !Ui.music.isPlaying()) {
				if (screen instanceof GameplayScreen) {
					((GameplayScreen) screen).battleScreen.updateSound();
				} else {
					Ui.music.play(0, -1);
					Ui.music.setVolume(80);
				}
			} else if (!MainScene.musicOn && Ui.music.isPlaying()) {
				pauseMusic();
			}

			if (screen instanceof GameplayScreen) {
				((GameplayScreen) screen).actionState = 0;
			} else {
				mainScene.resumeGame();
			}

			KeyQueue.getInstance().clearAll();
		}
	}

	/**
	 * Each check is a separate if, so an instance that matches several types is reset by each
	 * match. Apart from MenuScreen, which is cast from currentScreen, each reset goes through the
	 * static field set by the matching enter method.
	 */
	public final void updateScreens() {
		pendingKey = 0;
		if (AppDisplay.getInstance().currentScreen instanceof BattleScreen) {
			gameScene.resetMenu();
		} else if (AppDisplay.getInstance().currentScreen instanceof MainScene) {
			mainScene.resetKeys();
		}

		if (AppDisplay.getInstance().currentScreen instanceof GameplayScreen)
			gameplay.reset();
		if (AppDisplay.getInstance().currentScreen instanceof OptionScreen)
			optionScreen.reset();
		if (AppDisplay.getInstance().currentScreen instanceof HelpScreen)
			helpScreen.reset();
		if (AppDisplay.getInstance().currentScreen instanceof MenuScreen)
			((MenuScreen) AppDisplay.getInstance().currentScreen).reset();
		if (AppDisplay.getInstance().currentScreen instanceof LevelScreen)
			levelScreen.clearKeyState();
		if (AppDisplay.getInstance().currentScreen instanceof LoadingScreen)
			loadingScreen.reset();
		if (AppDisplay.getInstance().currentScreen instanceof ResultScreen)
			resultScreen.reset();
	}

	public final void setPendingKey(int pending) {
		pendingKey = pending;
	}

	/**
	 * A new GameplayScreen is built around gameScene on every call. The battle scene is paused
	 * directly, not through setPaused, so gameScene must already be set.
	 */
	public final void enterGameplay() {
		gameplay = new GameplayScreen(gameScene);
		gameScene.paused = true;
		gameplay.start();
		screenId = 1;
		AppDisplay.getInstance().show(gameplay);
	}

	/**
	 * Like the other enter methods, this stores a screenId code, pauses the battle scene and shows
	 * the new screen. resetScroll makes paintScrollingText start again from its 50-paint hold.
	 */
	public final void enterOptions() {
		optionScreen = new OptionScreen();
		setPaused(true);
		screenId = 11;
		AppDisplay.getInstance().show(optionScreen);
		resetScroll();
		isReady = false;
	}

	public final void enterHelp() {
		helpScreen = new HelpScreen();
		setPaused(true);
		screenId = 12;
		AppDisplay.getInstance().show(helpScreen);
		resetScroll();
		isReady = false;
	}

	/**
	 * Unlike enterOptions and enterHelp, this leaves isReady unchanged.
	 */
	public final void enterResult() {
		resultScreen = new ResultScreen();
		setPaused(true);
		screenId = 20;
		AppDisplay.getInstance().show(resultScreen);
		resetScroll();
	}

	/**
	 * Replays only when music is enabled, a player exists and the saved track is not negative.
	 */
	public static void resumeMusic() {
		if (MainScene.musicOn && Ui.music != null && savedTrack >= 0) {
			Ui.music.play(savedTrack, -1);
			Ui.music.setVolume(80);
		}

	}

	public static void openSaveScreen() {
		pauseMusic();
		AppDisplay.getInstance().show(new SaveScreen());
	}

	public static void pauseMusic() {
		if (Ui.music != null) {
			// The track is kept so that resumeMusic can later pass it back to play.
			savedTrack = Ui.music.getTrack();
			Ui.music.stop();
		}

	}

	/**
	 * Mode 1 also rewinds the main scene's introFrame and turns on the level intro before the
	 * screen is shown.
	 */
	public final void enterLevel(int levelNumber) {
		levelScreen = new LevelScreen();
		levelScreen.mode = levelNumber;
		if (levelScreen.mode == 1) {
			mainScene.introFrame = 0;
			levelScreen.showIntro = true;
		}

		setPaused(true);
		screenId = 14;
		AppDisplay.getInstance().show(levelScreen);
		resetScroll();
		isReady = false;
	}

	/**
	 * No resetScroll and no isReady change here, unlike the options, help and level screens.
	 */
	public final void enterLoading() {
		loadingScreen = new LoadingScreen();
		setPaused(true);
		screenId = 3;
		AppDisplay.getInstance().show(loadingScreen);
	}

	/**
	 * Two cases make this true. First, no skip is pending, music is off and no dialog is active,
	 * in which case isReady is ignored. Second, music is on or a dialog is active, and isReady is
	 * false. For example, with music off, no dialog and no skip it returns true; with music on and
	 * isReady true it returns false.
	 */
	public final boolean canAdvance() {
		return !skipTransition && !SettingsStore.getInstance().isMusicOn() && !active || (SettingsStore.getInstance().isMusicOn() || active) && !isReady;
	}

	/**
	 * Does the same release as closeDialog but leaves active and finished alone.
	 */
	public final void unpause() {
		gameScene.paused = false;
		BattleScreen.getGameState().releaseInput();
	}

	/**
	 * The portrait is chosen by comparing the current speaker with strings 166 to 176 and two
	 * literal names. Each test is separate, so every match draws. Only two of the sprite resources
	 * are null-checked; the images are assumed loaded. The bottom panel at y 173 is 67 px high.
	 */
	public final void paintDialog(Graphics graphics) {
		if (active) {
			String speaker;
			if (messageMode == 0) {
				speaker = speakerName;
			} else {
				// lineIndex must be inside speakerNames; handleKey puts it back to 0 once it
				// passes the last message line.
				speaker = speakerNames[lineIndex];
			}

			if (speaker.equals(MainScene.strings[166])) {
				((SpriteSet) BattleScreen.resources[BattleScreen.resSpt101]).draw(graphics, 205, 71, 0, 0);
			}

			if (speaker.equals(MainScene.strings[167])) {
				((SpriteSet) BattleScreen.resources[0]).draw(graphics, 0, 78, 0, 0);
			}

			if (speaker.equals(MainScene.strings[168])) {
				graphics.drawImage((Image) BattleScreen.resources[BattleScreen.resPng102], 240, 93, 20);
			}

			if (speaker.equals(MainScene.strings[169])) {
				graphics.drawImage((Image) BattleScreen.resources[BattleScreen.resPng103], 240, 94, 20);
			}

			if (speaker.equals(MainScene.strings[170])) {
				graphics.drawImage((Image) BattleScreen.resources[BattleScreen.resPng104], 240, 93, 20);
			}

			if (speaker.equals(MainScene.strings[171]) && BattleScreen.resources[BattleScreen.resSpt106] != null) {
				((SpriteSet) BattleScreen.resources[BattleScreen.resSpt106]).draw(graphics, 320, 65, Integer.MIN_VALUE, 0);
			}

			if (speaker.equals(MainScene.strings[172])) {
				graphics.drawImage((Image) BattleScreen.resources[BattleScreen.resPng107], 240, 93, 20);
			}

			if (speaker.equals(MainScene.strings[173]) && BattleScreen.resources[BattleScreen.resSpt110] != null) {
				((SpriteSet) BattleScreen.resources[BattleScreen.resSpt110]).draw(graphics, 320, 97, Integer.MIN_VALUE, 0);
			}

			if (speaker.equals(MainScene.strings[174])) {
				graphics.drawImage((Image) BattleScreen.resources[BattleScreen.resPng114], 240, 93, 20);
			}

			if (speaker.equals(MainScene.strings[175])) {
				graphics.drawImage((Image) BattleScreen.resources[BattleScreen.resPng113], 240, 93, 20);
			}

			if (speaker.equals(MainScene.strings[176])) {
				graphics.drawImage((Image) BattleScreen.resources[BattleScreen.resPng108], 240, 93, 20);
			}

			if (speaker.equals("土地")) {
				graphics.drawImage((Image) BattleScreen.resources[BattleScreen.resPng105], 240, 93, 20);
			}

			if (speaker.equals("太上老君")) {
				graphics.drawImage((Image) BattleScreen.resources[BattleScreen.resPng109], 240, 93, 20);
			}

			int top = 173;
			graphics.setColor(8935435);
			graphics.fillRect(0, 173, 320, 67);
			int leftX = 0;
			int width = 320;
			int height = 67;

			// nested border, one pixel inward per colour
			for (int row = 0; row < borderColors.length; ++row) {
				graphics.setColor(borderColors[row]);
				graphics.drawRect(leftX, top, width - 1, height);
				++leftX;
				++top;
				width -= 2;
				height -= 2;
			}

			BattleScreen.hudSprites.draw(graphics, 0, 245, 43, 0);
			BattleScreen.hudSprites.draw(graphics, 240, 245, -2147483605, 0);
			graphics.setColor(8935435);
			graphics.fillRect(leftX + 5, top, width - 10, height / 4);
			BattleScreen.hudSprites.draw(graphics, 160, 268, 107, 0);
			if (messageMode == 0) {
				Draw.drawText(graphics, speakerName, 24, 178, 20, 5383223, 16772698);
				graphics.setColor(16777215);
				// Draws the text from charOffset in rows 270 px wide. The returned flag tells
				// handleKey whether the whole text is visible.
				scrollDone = Draw.drawWrappedText(graphics, messageText, charOffset, 2,
						24, 196, 270,
						AppDisplay.getInstance().font.getHeight(), false, 16777215, 16777215);
			} else {
				Draw.drawText(graphics, speakerNames[lineIndex], 24, 178, 20, 5383223, 16772698);
				graphics.setColor(16777215);
				lineDone = Draw.drawWrappedText(graphics, messageLines[lineIndex], charOffset, 2,
						24, 197, 270,
						AppDisplay.getInstance().font.getHeight(), false, 16777215, 16777215);
			}

		}
	}

	public final void handleKey() {
		if (active) {
			switch (pendingKey) {
				case 16:
					switch (messageMode) {
						case 0:
							if (scrollDone) {
								closeDialog();
							} else {
								charOffset += 2;
							}
							break;
						case 1:
							if (lineDone) {
								charOffset = 0;
								++lineIndex;
								lineDone = false;
								if (lineIndex >= messageLines.length) {
									lineIndex = 0;
									scrollDone = true;
									messageMode = 0;
									closeDialog();
								}
							} else {
								charOffset += 2;
							}
					}

					updateScreens();
			}

		}
	}

	/**
	 * Does nothing while no battle scene has been registered.
	 */
	public static void setPaused(boolean enabled) {
		if (gameScene != null) {
			gameScene.paused = enabled;
		}

	}

	/**
	 * Callers can poll finished after the dialog goes away. Unpausing and releasing engine input
	 * hand control back to the battle.
	 */
	public final void closeDialog() {
		finished = true;
		active = false;
		gameScene.paused = false;
		BattleScreen.getGameState().releaseInput();
	}

	/**
	 * The tail is advanced before writing. When it lands on the head, the head moves too, which
	 * drops the oldest message. For example, with head 0 and tail 9 (slots 1 to 9 full), adding
	 * makes tail 0, which pushes head to 1, so the message in slot 1 is lost and slot 0 takes the
	 * new text.
	 */
	public final void addMessage(String text, int x, int y) {
		++queueTail;
		if (queueTail >= 10) {
			queueTail = 0;
		}

		if (queueHead == queueTail) {
			++queueHead;
			if (queueHead >= 10) {
				queueHead = 0;
			}
		}

		queuedMessages[queueTail] = text;
		queueColors[0][queueTail] = 0;
		queueColors[1][queueTail] = 16777215;
	}

	/**
	 * The strings stay in the array but can no longer be reached, because head equal to tail means
	 * empty.
	 */
	public final void clearMessages() {
		queueTail = 0;
		queueHead = 0;
	}

	/**
	 * Only the oldest message (the slot after head) is drawn, moving 3 px left per paint inside a
	 * 28 px row at y 30. Once its right edge passes x 0, nothing is drawn that frame, the x resets
	 * to 320 and the head pops it. The text is centred vertically: with a 16 px font it is drawn
	 * at 30 + 6 = 36.
	 */
	public final void paintMessages(Graphics graphics) {
		if (queueTail != queueHead) {
			int start = queueHead + 1;
			if (start >= 10) {
				start -= 10;
			}

			String message = queuedMessages[start];
			MainScene.drawTileRow(graphics, 30, 28);
			scrollX -= 3;
			boolean offScreen;
			if (scrollX < -graphics.getFont().stringWidth(message)) {
				scrollX = 320;
				offScreen = true;
			} else {
				graphics.setColor(16716049);
				graphics.drawString(message, scrollX, 30 + (28 - Ui.fontHeight) / 2, 20);
				offScreen = false;
			}

			if (offScreen) {
				scrollX = 320;
				++queueHead;
				if (queueHead == 10) {
					queueHead = 0;
				}
			}

		}
	}

	public final void addBanner(String message, int delay, int baseColor, int glowColor) {
		// A message equal to the last one added is ignored while any banner is still counting
		// down.
		if (lastBanner == null || bannerCount <= 0 || !lastBanner.equals(message)) {
			// The ring keeps its head slot free, so at 19 banners the new one is dropped rather than
			// overwriting one still on screen.
			if (bannerCount < 19) {
				++bannerCount;
				++bannerTail;
				lastBanner = message;
				if (bannerTail >= 20) {
					bannerTail = 0;
				}

				if (bannerHead == bannerTail) {
					++bannerHead;
					if (bannerHead >= 20) {
						bannerHead = 0;
					}
				}

				bannerTexts[bannerTail] = message;
				// Each banner waits behind those already pending: delay + (number of earlier
				// pending banners) × (lineSpacing + 1). With head 0 and tail now 3, that is delay
				// + 2 × (lineSpacing + 1). After wrapping, with head 18 and tail 1, the count is
				// 19 − 18 + 1 = 2.
				bannerParams[0][bannerTail] = delay + (bannerTail > bannerHead ? bannerTail - bannerHead - 1 : 19 - bannerHead + bannerTail) * (AppDisplay.lineSpacing + 1);
				bannerParams[1][bannerTail] = baseColor;
				bannerParams[2][bannerTail] = glowColor;
			}
		}
	}

	/**
	 * Walks from head + 1 to the tail, adding 20 to the end index when the ring has wrapped, and
	 * ticks every countdown down once per paint. A countdown of 20 or more means the banner is
	 * still waiting. From 19 down to 0 it is drawn at y 45 + 2 × timer, rising from 83 to 45.
	 * Below 0 the head advances and bannerCount drops.
	 */
	public final void paintBanners(Graphics graphics) {
		if (bannerTail != bannerHead) {
			int endIndex = bannerTail;
			if (bannerTail < bannerHead) {
				endIndex = bannerTail + 20;
			}

			int index = bannerHead + 1;

			for (int timer = 0; index <= endIndex; ++index) {
				int slot = index;
				if (index >= 20) {
					slot = index - 20;
				}

				timer = --bannerParams[0][slot];
				if (timer >= 0) {
					if (timer < 20) {
						int startY = 45 + (timer << 1);
						String message = bannerTexts[slot];
						int baseColor = bannerParams[1][slot];
						int glowColor = bannerParams[2][slot];
						int rowHeight = Ui.fontHeight;
						int stageWidth = 280;
						int charWidth = graphics.getFont().charWidth('\u4f60');
						// Characters per line come from the 280 px stage divided by the width of
						// one wide character. For example, with a width of 14 that is 20 per line,
						// so a 45-character message needs 44/20 + 1 = 3 lines, centred around
						// startY. An empty message still counts as one line.
						int wrapWidth = stageWidth / charWidth;
						int lines = (message.length() - 1) / wrapWidth + 1;
						int centerY = startY - lines * rowHeight / 2;
						graphics.setColor(glowColor);

						for (int line = 0; line < lines; ++line) {
							if (line != lines - 1) {
								// With equal colours the plain drawString is used; otherwise
								// Draw.drawText gets both colours. Anchor 17 is HCENTER|TOP,
								// centred on x 160.
								if (glowColor == baseColor) {
									graphics.drawString(message.substring(line * wrapWidth, line * wrapWidth + wrapWidth), 160, centerY + line * rowHeight + 5, 17);
								} else {
									Draw.drawText(graphics, message.substring(line * wrapWidth, line * wrapWidth + wrapWidth), 160, centerY + line * rowHeight + 5, 17, baseColor, glowColor);
								}
							} else if (glowColor == baseColor) {
								graphics.drawString(message.substring(line * wrapWidth), 160, centerY + line * rowHeight + 5, 17);
							} else {
								Draw.drawText(graphics, message.substring(line * wrapWidth), 160, centerY + line * rowHeight + 5, 17, baseColor, glowColor);
							}
						}
					}
				} else {
					++bannerHead;
					if (bannerHead == 20) {
						bannerHead = 0;
					}

					--bannerCount;
				}
			}

		}
	}

	/**
	 * The outline colour ramps up and back down over a 6-tick cycle. The fill is value × 207 /
	 * maxValue px wide, with value capped at maxValue, so 50 of 100 gives 103 px. maxValue must
	 * not be 0, or the integer division throws. The bar is always drawn at x 53, whatever x is
	 * passed.
	 */
	public static void paintProgressBar(Graphics graphics, int y, int x, int width, int value, int maxValue, int color) {
		if (AppDisplay.getInstance().tick % 6 == 0) {
			graphics.setColor(5069396);
		} else if (AppDisplay.getInstance().tick % 6 == 1) {
			graphics.setColor(7437174);
		} else if (AppDisplay.getInstance().tick % 6 == 2) {
			graphics.setColor(9278865);
		} else if (AppDisplay.getInstance().tick % 6 == 3) {
			graphics.setColor(11712436);
		} else if (AppDisplay.getInstance().tick % 6 == 4) {
			graphics.setColor(9278865);
		} else if (AppDisplay.getInstance().tick % 6 == 5) {
			graphics.setColor(7437174);
		}

		graphics.drawRect(53, y, 212, 9);
		graphics.setColor(2108495);
		graphics.fillRect(54, y + 1, 211, 8);
		if (value > maxValue) {
			value = maxValue;
		}

		graphics.setColor(16775472);
		graphics.fillRect(56, y + 3, value * 207 / maxValue, 4);
	}

	public static Engine getEngine() {
		return BattleScreen.getGameState();
	}

	/**
	 * The clip height is textHeight rounded down to whole lines plus 8. While the text does not
	 * fit, the scroll timer counts down, then the text moves up 1 px per paint. Once it fits after
	 * scrolling, it waits scrollDelay paints (half of textHeight), jumps to −textHeight so it
	 * re-enters from below, climbs back, and holds 50 paints when the offset reaches 0.
	 */
	public final void paintScrollingText(Graphics graphics, String text, int x, int y, int textWidth, int textHeight) {
		int maxY = textHeight;
		if (scrollOffset >= 0) {
			maxY = textHeight + scrollOffset;
		}

		graphics.setClip(x, y, 320, textHeight / MainScene.lineSpacing * MainScene.lineSpacing + 8);
		if (!drawWrappedText(graphics, x + 2, y - scrollOffset, MainScene.charWidth, MainScene.lineSpacing, text, 0, textWidth / MainScene.charWidth, maxY / MainScene.lineSpacing, 16249266, true)) {
			if (--scrollTimer <= 0) {
				++scrollOffset;
				++scrollSteps;
				scrollDelay = textHeight / 2;
				if (scrollOffset == 0) {
					scrollTimer = 50;
				}
			}
		} else if (scrollSteps == 0) {
			scrollOffset = 0;
		} else if (scrollDelay-- <= 0) {
			scrollOffset = -textHeight;
		} else {
			++scrollOffset;
			++scrollSteps;
		}

		graphics.setClip(0, 0, 320, 240);
	}

	/**
	 * A timer of 50 gives a 50-paint hold before the first scroll step.
	 */
	public final void resetScroll() {
		scrollOffset = 0;
		scrollSteps = 0;
		scrollDelay = 0;
		scrollTimer = 50;
	}

	/**
	 * Draws each character centred in a cell charWidth px wide and wraps every charsPerRow
	 * characters, stopping after maxRows rows. "&" plus a selector changes the colour and the
	 * character after it is drawn in the same pass; "&n" starts a new row. "&" must be followed by
	 * a selector, and any selector other than n by one more character, or charAt throws. Returns
	 * true only if every character was counted as shown.
	 */
	public static final boolean drawWrappedText(Graphics graphics, int x, int y, int charWidth, int lineHeight, String text, int startX, int charsPerRow, int maxRows, int color, boolean ellipsis) {
		graphics.setColor(color);
		int length = text.length();
		int currentX = x;
		int currentY = y;
		int index = 0;
		int consumed = 0;
		int lineChars = 0;
		// The ellipsis mode adds one preview row. Characters drawn on it are not counted, so any
		// overflow still returns false. For example, "abcdef" with 3 per row and 1 row draws "abc"
		// and "def" but returns false, while "abc" returns true.
		if (ellipsis) {
			++maxRows;
		}

		for (; index < length && maxRows > 0; ++index) {
			char ch = text.charAt(index);
			// "&" starts a control code: a colour selector or "n" for a line break
			if (ch == '&') {
				++index;
				++consumed;
				switch (text.charAt(index)) {
					case '0':
						graphics.setColor(16711680);
						break;
					case '1':
						graphics.setColor(65280);
						break;
					case '2':
						graphics.setColor(16248265);
						break;
					case '3':
						graphics.setColor(64776);
						break;
					case '4':
						graphics.setColor(3842047);
						break;
					case '5':
						graphics.setColor(16728575);
						break;
					case 'd':
						// "d" restores the colour passed in; selectors not listed leave the
						// current colour unchanged.
						graphics.setColor(color);
						break;
					case 'h':
						graphics.setColor(4473924);
				}

				if (text.charAt(index) == 'n') {
					++consumed;
					--maxRows;
					lineChars = 0;
					currentX = x;
					currentY += lineHeight;
					continue;
				}

				++index;
				++consumed;
				ch = text.charAt(index);
			}

			graphics.drawChar(ch, currentX + (charWidth - graphics.getFont().charWidth(ch) >> 1), currentY, 20);
			if (!ellipsis || maxRows - 1 != 0) {
				++consumed;
			}

			++lineChars;
			if (lineChars % charsPerRow == 0) {
				--maxRows;
				lineChars = 0;
				currentX = x;
				currentY += lineHeight;
			} else {
				currentX += charWidth;
			}
		}

		return consumed >= length;
	}

	/**
	 * Fills the area inside the bands, then draws one 1 px band per colour on the top and left,
	 * and the colours in reverse on the bottom and right, giving a bevel. Bands stop 9 px short of
	 * each corner so the corner sprites can cover the ends. With the 3 bgGradient colours, the top
	 * rows are y to y + 2 and the bottom rows are y + h − 3 to y + h − 1, in reverse colour order.
	 */
	public static void paintFrame(Graphics graphics, int x, int y, int width, int height, int[] colors, int color, boolean drawCorners, boolean drawScreenCorners, boolean drawBottomBar) {
		graphics.setColor(color);
		graphics.fillRect(x + colors.length, y + colors.length, width - (colors.length << 1), height - (colors.length << 1));
		if (drawBottomBar) {
			graphics.setColor(11106116);
			graphics.fillRect(x, y + height - 27, width, 30);
		}

		int index = 0;

		while (true) {
			if (index >= colors.length) {
				if (drawCorners) {
					BattleScreen.hudSprites.draw(graphics, x + 10, y - 1, -2147483599, 0);
					BattleScreen.hudSprites.draw(graphics, x + width - 10, y - 1, 49, 0);
					BattleScreen.hudSprites.draw(graphics, x + 10, y + 1 + height, -1073741775, 0);
					BattleScreen.hudSprites.draw(graphics, x + width - 10, y + 1 + height, 1073741873, 0);
				}

				if (drawScreenCorners) {
					BattleScreen.hudSprites.draw(graphics, -3, -5, 72, 0);
					BattleScreen.hudSprites.draw(graphics, 323, -5, -2147483576, 0);
					BattleScreen.hudSprites.draw(graphics, -3, 245, 1073741896, 0);
					BattleScreen.hudSprites.draw(graphics, 323, 245, -1073741752, 0);
					BattleScreen.hudSprites.draw(graphics, 291, 210, 87, 0);
				}

				return;
			}

			graphics.setColor(colors[index]);
			graphics.drawLine(x + 9, y + index, x + width - 9, y + index);
			graphics.drawLine(x + index, y + 9, x + index, y + height - 9);
			graphics.setColor(colors[colors.length - 1 - index]);
			graphics.drawLine(x + 9, y + height - colors.length + index, x + width - 9, y + height - colors.length + index);
			graphics.drawLine(x + width - colors.length + index, y + 9, x + width - colors.length + index, y + height - 9);
			++index;
		}
	}

	/**
	 * The knob sits at y + 24 + value × (barHeight − 16) / maxValue. With barHeight 125 it travels
	 * 109 px, so value equal to maxValue puts it at y + 133. Two sprites are drawn at the same
	 * spot, and maxValue must be non-zero.
	 */
	public final void paintSlider(Graphics graphics, int x, int y, int value, int maxValue) {
		BattleScreen.hudSprites.draw(graphics, x, y, 12332, 0);
		graphics.setColor(6374170);
		graphics.fillRect(x + 6, y + 16, 6, barHeight);
		BattleScreen.hudSprites.draw(graphics, x, y + 20 + barHeight, 4140, 0);
		BattleScreen.hudSprites.draw(graphics, x + 3, y + 24 + value * (barHeight - 16) / maxValue, 1073741876, 0);
		BattleScreen.hudSprites.draw(graphics, x + 3, y + 24 + value * (barHeight - 16) / maxValue, 52, 0);
	}

	/**
	 * Each edge, at y and at y + height, is a black, white, black triple line, and the area
	 * between is filled. String 177 sits at the right, and string 178 at the left only when
	 * drawHint is set.
	 */
	public static void paintFooterBar(Graphics graphics, int x, int y, int height, boolean drawHint) {
		for (int index = 0; index < 2; ++index) {
			graphics.setColor(0);
			graphics.drawLine(x, y + index * height, x + 320, y + index * height);
			graphics.drawLine(x, y + 2 + index * height, x + 320, y + 2 + index * height);
			graphics.setColor(16777215);
			graphics.drawLine(x, y + 1 + index * height, x + 320, y + 1 + index * height);
		}

		graphics.setColor(9791024);
		graphics.fillRect(x, y + 3, 320, height - 3);
		Draw.drawText(graphics, MainScene.strings[177], x + 320 - 6 - 2 * MainScene.charWidth, y + height - MainScene.lineSpacing, 20, 1314051, 16775472);
		if (drawHint) {
			Draw.drawText(graphics, MainScene.strings[178], x + 3, y + height - MainScene.lineSpacing, 20, 1314051, 16775472);
		}

	}

	public static void paintTwoLineDialog(Graphics graphics, String line1, String line2) {
		paintFooterBar(graphics, 0, 80, 80, true);
		Draw.drawText(graphics, line1, 160, 88, 17, 0, 16777215);
		Draw.drawText(graphics, line2, 160, 88 + MainScene.lineSpacing, 17, 0, 16777215);
	}

	/**
	 * The arrow positions only change when animFrame % 6 is 1 or 4 and hold between those frames.
	 * The first call already sets them, since animFrame then becomes 1. The third row shows the
	 * product level × exp as text.
	 */
	public final void paintStats(Graphics graphics, String label, String value, int level, int exp) {
		paintFooterBar(graphics, 3, 70, 100, true);
		++animFrame;
		if (animFrame % 6 == 1) {
			arrowX1 = 58 + 4 * MainScene.charWidth + 1;
			arrowX2 = 58 + 4 * MainScene.charWidth + 3 + 34 + 12;
		} else if (animFrame % 6 == 4) {
			arrowX1 = 58 + 4 * MainScene.charWidth + 3;
			arrowX2 = 58 + 4 * MainScene.charWidth + 3 + 34 + 10;
		}

		Draw.drawText(graphics, label + " ：", 63, 80, 20, 0, 16777215);
		Draw.drawText(graphics, value, 58 + 4 * MainScene.charWidth, 80, 20, 0, 16777215);
		Draw.drawText(graphics, MainScene.strings[179], 63, 80 + MainScene.lineSpacing, 20, 0, 16777215);
		Draw.drawText(graphics, MainScene.strings[180], 63, 80 + (MainScene.lineSpacing << 1), 20, 0, 16777215);
		Draw.drawText(graphics, level * exp + "", 58 + 4 * MainScene.charWidth, 80 + (MainScene.lineSpacing << 1), 20, 0, 16777215);
		BattleScreen.hudSprites.draw(graphics, arrowX1, 80 + MainScene.lineSpacing + 4, -2147483603, 0);
		BattleScreen.hudSprites.draw(graphics, arrowX2, 80 + MainScene.lineSpacing + 4, 45, 0);
		BattleScreen.hudSprites.draw(graphics, 58 + 4 * MainScene.charWidth + 8, 80 + MainScene.lineSpacing, 50, 0);
		BattleScreen.hudSprites.draw(graphics, 58 + 4 * MainScene.charWidth + 8, 80 + MainScene.lineSpacing + 20, 1073741874, 0);
		BattleScreen.hudSprites.draw(graphics, 58 + 4 * MainScene.charWidth + 8 + 34, 80 + MainScene.lineSpacing, -2147483598, 0);
		BattleScreen.hudSprites.draw(graphics, 58 + 4 * MainScene.charWidth + 8 + 34, 80 + MainScene.lineSpacing + 20, -1073741774, 0);
		Draw.drawText(graphics, level + "", 58 + 4 * MainScene.charWidth + 8 + 13, 80 + MainScene.lineSpacing, 20, 0, 16777215);
	}

	/**
	 * raised moves the text from y 100 up to y 90.
	 */
	public static void paintNotice(Graphics graphics, String text, boolean raised) {
		graphics.getFont().charWidth('\u6211');
		paintFooterBar(graphics, 3, 70, 100, true);
		if (raised) {
			Draw.drawText(graphics, text, 163, 90, 17, 1314051, 16775472);
			return;
		}
		Draw.drawText(graphics, text, 163, 100, 17, 1314051, 16775472);
	}

	/**
	 * The starting frame is picked at random once, while spriteReady is 0, and is then stepped by
	 * one, with 7 wrapping to 0. resetScroll runs before every paintScrollingText call here, so
	 * the tip text (string 184 + randomSeed) is always drawn from offset 0. With dialogState 1,
	 * the prompt appears after 10 paints and shows 2 of every 4.
	 */
	public final void paintBlinkScreen(Graphics graphics) {
		graphics.setClip(0, 0, 320, 240);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 320, 240);
		graphics.setColor(15909668);
		graphics.drawRect(12, 11, 296, 218);
		graphics.setColor(16704645);
		graphics.drawRect(13, 12, 294, 216);

		graphics.setColor(16777215);
		int next;
		if (spriteReady == 0) {
			spriteFrame = RandomSource.nextInt(8);
			if (initPhase == 1) {
				if (spriteFrame > 7) {
					next = 0;
				} else {
					next = spriteFrame + 1;
				}

				spriteFrame = next;
				if (spriteFrame > 7) {
					spriteFrame = 0;
				}
			}

			spriteReady = 1;
		}

		if (initPhase == 0) {
			if (spriteFrame > 7) {
				next = 0;
			} else {
				next = spriteFrame + 1;
			}

			spriteFrame = next;
			if (spriteFrame > 7) {
				spriteFrame = 0;
			}

			initPhase = 1;
		}

		resetScroll();
		paintScrollingText(graphics, MainScene.strings[184 + mainScene.randomSeed], 30, 36, 260, AppDisplay.getInstance().font.getHeight() * 7);
		graphics.setClip(0, 0, 320, 240);
		graphics.setColor(255);
		Draw.drawText(graphics, MainScene.levelName, 160, 160, 17, 9791024, 16775472);
		if (dialogState == 1) {
			++blinkCounter;
			if (blinkCounter > 10 && blinkCounter % 4 < 2) {
				graphics.setColor(10132377);
				graphics.drawString(MainScene.strings[181], 160, 202, 17);
			}
		}

	}

	/**
	 * The first half holds length/2 characters. The second half runs from there up to, but not
	 * including, the last character, so "abcdef" gives "abc" and "de". The text must be non-empty,
	 * or substring throws.
	 */
	public static String[] splitHalves(String text) {
		String[] halves = new String[2];
		int length = text.length();
		halves[0] = text.substring(0, length / 2);
		halves[1] = text.substring(length / 2, length - 1);
		return halves;
	}

	/**
	 * Same frame as the top bar but without screen corners. A brown side panel starting at x 241
	 * splits the screen at x 240.
	 */
	public final void paintHeaderScreen(Graphics graphics) {
		paintFrame(graphics, 0, 0, 320, 240, bgGradient, 15786193, false, false, false);
		graphics.setColor(10447664);
		graphics.fillRect(3, headerY, 314, 23);
		graphics.setColor(5325658);
		graphics.drawLine(3, 12, 317, 12);
		graphics.drawLine(3, 29, 317, 29);
		BattleScreen.hudSprites.draw(graphics, 3, listY, 106, 0);
		BattleScreen.hudSprites.draw(graphics, 317, listY + listHeight, -1073741718, 0);
		graphics.setColor(170, 119, 65);
		graphics.fillRect(241, 3, 76, 234);
		graphics.setColor(143, 76, 0);
		graphics.drawLine(240, 3, 240, 237);
		BattleScreen.hudSprites.draw(graphics, -3, -5, 72, 0);
		BattleScreen.hudSprites.draw(graphics, 323, -5, -2147483576, 0);
	}

	public static void setPendingMessage(String message) {
		hasPendingMessage = true;
		pendingMessage = message;
	}

	/**
	 * Draws the notice on the second line of a two-line dialog every paint until consumeKey clears
	 * it.
	 */
	public static void paintPendingMessage(Graphics graphics) {
		if (hasPendingMessage) {
			paintTwoLineDialog(graphics, "", pendingMessage);
		}
	}

	/**
	 * While a notice is up, keys 16, 262144 and 524288 dismiss it and are reported as used. Any
	 * other key returns false so the caller can handle it.
	 */
	public static boolean consumeKey(int key) {
		if (hasPendingMessage && (key == 16 || key == 262144 || key == 524288)) {
			hasPendingMessage = false;
			return true;
		} else {
			return false;
		}
	}
}
