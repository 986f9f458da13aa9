/*
 * Runs the game's front end on a fixed 320×240 canvas: loading, a four-scene intro, the main menu
 * and its sub-screens (save, load, help, about, exit, a level picker and a more-games page), and
 * the hand-off into a level. render is the per-frame entry point and switches on state. onKeyEvent
 * latches the key state into keyState for render to act on next frame, and handles two key codes
 * at once per state. loadResources must run before render's loading state finishes, since that
 * step copies texts and the screen draws from strings. Many fields are static and shared with
 * other screens, so values such as profile, saveSlots and the fade state outlive any single
 * instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Besides its own screens, the class offers static drawing helpers for wrapped text, the tiled
 * stripe and the bottom HUD frame, and lookups between level numbers and the BaseScreen level
 * table.
 */
public final class MainScene implements Screen {
   /**
    * Copied from AppDisplay when loading completes; the intro centres its title lineSpacing*2
    * pixels above the screen middle.
    */
   public static int lineSpacing;
   public static int charWidth;
   /**
    * Values render handles: 0 loading, 2 main menu, 3 level load, 5 exit prompt, 7 paintMainMenu,
    * 8 and 9 the two info bars, 11 level picker, 12 intro, 24 save slots, 25 load slots, 26 a
    * confirm prompt before loading, 30 more-games prompt, 31 last screen. States 4 and 10 draw
    * nothing, and 6, 13–23 or any other value return at once.
    */
   public int state = 0;//游戏状态
   /**
    * Painted on top of the intro scenes and the main menu each frame.
    */
   private Overlay overlay = new Overlay(3);
   /**
    * When false, the menu pauses playing music; when true, the intro and resumeGame restart it if
    * it has stopped.
    */
   public static boolean musicOn;
   /**
    * Filled with the same strings as texts during loading.
    */
   private static String[] levelNames;

   /**
    * Indexed by intro scene number (0..3) in updateTransition, so texts needs at least four
    * entries.
    */
   public static String[] titles;
   public static String[] subtitles;
   /**
    * Index 0 is the backdrop drawn with a mirrored copy; index 1 is a strip tiled along the bottom
    * edge.
    */
   public static Image[] tileImages = new Image[2];
   /**
    * Built during the level-load state and shown once the player confirms; disposed before the
    * next level is built.
    */
   public BattleScreen gameScene;
   /**
    * Shared overlay that draws the main menu, the info bars, the blink screen of a level load and
    * any queued messages.
    */
   public static MessageOverlay menu = new MessageOverlay();
   /**
    * One store name per save slot; each SaveSlot is created with the second argument 2 during
    * loading.
    */
   private static String[] storeNames = new String[]{"HyS60A1.1", "HyS60B1.1", "HyS60C1.1"};
   private static SaveSlot[] saveSlots;//玩家存档数据
   /**
    * Slot under the cursor in the save and load screens; the save screen keeps it within 1..2, the
    * load screen within 0..2.
    */
   private int selectedIndex;

   /**
    * Created once from a resource entry and kept across instances; saved to and restored from slot
    * record 1.
    */
   public static World profile;//游戏角色属性变量
   /**
    * Frame countdown reused by the intro hold stage and by the save delay.
    */
   private int timer;
   /**
    * Read from the first data resource; its entries become titles, subtitles and levelNames.
    */
   private static String[] texts;

   /**
    * Text table from the second data resource, indexed by fixed numbers throughout, such as 0 for
    * the blinking intro prompt and 13 for an empty slot.
    */
   public static String[] strings;
   /**
    * Eight labels: entry 2 is a fixed label and the others come from strings, see loadResources.
    */
   private static String[] menuItems = new String[8];

   /**
    * Alpha byte, 0..255, of the full-screen colour drawn over the intro; it is shifted into the
    * top byte of an ARGB value.
    */
   private static int fadeAlpha = 255;
   /**
    * Per-frame change to fadeAlpha, set as 255/steps by startFade.
    */
   private static int fadeStep = 0;
   /**
    * RGB of the fade layer; 0 is black and 16777215 is white.
    */
   private static int fadeColor = 0;
   /**
    * True when a fade starts opaque (255) and the caller lowers alpha; false when it starts at 0
    * and rises.
    */
   private static boolean fadeIn;
   /**
    * Intro scene index currently playing (0..3); render's intro state picks the next setStage call
    * from it.
    */
   private int phase;
   private int stepMode;
   /**
    * Scene passed to updateTransition, which picks the title and which sprite slides in.
    */
   private int sceneIndex;
   /**
    * Counts intro frames for the scene; advanced in the sliding stages and reset by setStage.
    */
   private int sceneFrames;
   private boolean withFinale;
   /**
    * Step within one intro scene: 0 title fade-in, 1 title hold, 2 sprite slide-in, 5 fade-out, 7
    * finale, 4 finished.
    */
   private int stage;
   private int frameCounter;
   /**
    * Frames drawn of the menu backdrop; each sprite enters at its own threshold and stops moving
    * at its own limit.
    */
   private int backgroundTick;
   /**
    * Loaded once and kept across instances; its sequence 0 plays over the menu backdrop.
    */
   private static Animation animation = null;
   /**
    * Eight x,y rows: rows 0..3 are moved by the menu backdrop and restored by resetSprites, rows
    * 4..7 are moved by the intro and are not restored.
    */
   private static final int[][] spritePositions = new int[][]{{-65, -50}, {-150, 73}, {311, 80}, {-94, 105}, {-100, -50}, {-150, 73}, {311, 80}, {-94, 105}};
   /**
    * Four sprite sets, loaded during loading, drawn by animateSprite with frame 1.
    */
   public static SpriteSet[] sprites = new SpriteSet[4];
   /**
    * Sprite set for the menu bar, its arrows and the HUD cursor frame.
    */
   private static SpriteSet cursorSprite;
   /**
    * Loading step counter; each frame of state 0 passes it to Ui.loadStep and then increments it.
    */
   private int loadTick;
   /**
    * Iris frame for the level load; the screen closes as it goes from 0 to 10.
    */
   public int introFrame;
   /**
    * Stops drawIrisTransition from drawing or advancing once the level load takes over the screen.
    */
   private boolean introDone;
   /**
    * Frame counter of the level-load state; fixed ticks trigger each step of building the
    * BattleScreen.
    */
   private int actionTick;
   /**
    * Set by startLevel and by the level picker, which keeps it within 0..49; it names the scene
    * resource to load.
    */
   public static int levelNumber;//关卡编号
   /**
    * Passed to enterMap with levelX and levelY when the level is entered.
    */
   private int sceneArg;
   public static int levelX;
   public static int levelY;
   /**
    * Redrawn from RandomSource.nextInt(8) on every enterLevel.
    */
   public int randomSeed;
   public static String levelName;
   /**
    * Last result of getLevelIndex; enterLevel marks the level as visited only when it is below
    * 100.
    */
   private static int levelIndex;
   private static boolean tutorialSeen;
   /**
    * Key bits latched by onKeyEvent and cleared by resetKeys; render compares it with single
    * values such as 16.
    */
   private int keyState;
   private static String[] aboutLines = new String[]{"更多精彩游戏", "尽在游戏频道", "wap.games.example"};
   private Image lastImage;
   private static boolean bgmPlaying;
   public int menuIndex;
   /**
    * Number of main-menu entries reached by wrapping; at 7 the index cycles over 0..6, so
    * handleMainMenu's branch for index 7 needs a larger count.
    */
   public static byte menuCount = 7;
   private String helpText = "";
   private int textOffset;
   /**
    * Filled by TextLoader.load: [0] total lines, [1] lines per page, [2] x, [3] y, [4] line
    * height, as drawTextPage reads them.
    */
   private static int[] textParams = new int[5];
   /**
    * Current page of the help or about text, 1-based.
    */
   private static int pageNumber = 1;
   /**
    * 18×18 image of one ARGB colour, built during loading.
    */
   public static Image gradientImage;
   /**
    * 320×16 image of one ARGB colour, tiled by drawTileRow.
    */
   private static Image stripeImage;
   public static Image highlightImage;
   /**
    * Pixel counts and scratch arrays for the three single-colour images; the arrays are dropped
    * right after the images are built.
    */
   private int squarePixels;
   private int bufferSize;
   private int[] pixelsA;
   private int[] pixelsB;
   private int[] pixelsC;
   /**
    * ARGB fill values for the two 18×18 images and the stripe.
    */
   private static int colorA = -864551053;
   private static int colorB = -1216505201;
   private static int colorC = -1929379841;

   /**
    * Level picker increment, toggled between 1 and 10.
    */
   private int step = 1;
   /**
    * Resting menu positions copied into spritePositions rows 0..3 by resetSprites.
    */
   private static final int[][] defaultPositions = new int[][]{{86, 10}, {142, 73}, {21, 80}, {96, 105}};
   /**
    * Play time kept as hours plus minutes, with startTime marking when the running period began;
    * saveSlot folds the period in.
    */
   private static int elapsedHours;
   /**
    * Per slot, record 2 cached by loadSaveSlots: [0] hours, [1] minutes, [2] the saved scene id,
    * looked up as a level number.
    */
   private static byte[][] saveData;
   private static int elapsedMinutes;
   private static long startTime;
   /**
    * Whether each slot has record 1; drawSaveSlots reads saveData only for valid slots.
    */
   private boolean[] slotValid;
   /**
    * Confirmation step shared by the save and load screens: 0 choosing, 1 asked to confirm, 2
    * saving (save screen only).
    */
   private static int subState = 0;
   /**
    * Reused for slot labels to avoid building new strings each frame; cleared before each label.
    */
   private static StringBuffer textBuffer = new StringBuffer();
   /**
    * Frames left to show message, centred on screen.
    */
   private int messageTimer;
   private String message;
   private int messageColor;
   private int messageShadow;

   /**
    * Resets the level number, registers this instance with MessageOverlay and creates the shared
    * profile only when none exists yet.
    */
   public MainScene() {
      levelNumber = 0;
      MessageOverlay.setMainScene(this);
      if (profile == null) {
         NamedEntry entry = (NamedEntry) ResourceLoader.getInstance().findEntry("/prop/self/7000.xut");
         profile = (World) ObjectFactory.getInstance().create(entry);
      }

      // Placeholder rows; loadSaveSlots replaces each valid slot's row with the bytes read from
      // record 2.
      saveData = new byte[3][3];
      slotValid = new boolean[3];
   }

   /**
    * Both resources share one format: an unsigned byte count, then that many UTF strings. The byte
    * is masked with 255, so a table holds at most 255 entries.
    */
   public static boolean loadResources() throws IOException {
      DataInputStream in;
      texts = new String[(in = new DataInputStream(MainScene.class.getResourceAsStream("/res/data/_DESIGN9.xdb"))).readByte() & 255];

      for (int i = 0; i < texts.length; ++i) {
         texts[i] = in.readUTF();
      }

      in.close();
      strings = new String[(in = new DataInputStream(MainScene.class.getResourceAsStream("/res/data/_DESIGN10.xdb"))).readByte() & 255];

      for (int i = 0; i < strings.length; ++i) {
         strings[i] = in.readUTF();
      }

      in.close();

      // Builds eight labels from strings with entry 2 inserted: i below 2 takes strings[i+1], i
      // above 2 takes strings[i]. For example i=0 takes strings[1], i=3 takes strings[3] and i=7
      // takes strings[7], so strings[2] is never used as a label.
      for (int i = 0; i < menuItems.length; ++i) {
         int source = i;
         if (i == 2) {
            menuItems[i] = "更多游戏";
         } else {
            if (i > 2) {
               source = i - 1;
            }

            menuItems[i] = strings[source + 1];
         }
      }

      return true;
   }

   /**
    * The step is 255 divided by steps, using integer division, so steps must not be zero. For
    * example 15 steps give 17 per frame and 20 steps give 12.
    */
   private static void startFade(int color, boolean in, int steps) {
      fadeColor = color;
      fadeIn = in;
      fadeStep = 255 / steps;
      if (fadeIn) {
         fadeAlpha = 255;
      } else {
         fadeAlpha = 0;
      }

   }

   /**
    * Starts a scene from its first stage and clears the frame counter. The fade has to be set
    * separately with startFade before this is called.
    */
   private void setStage(int phase, int sceneIndex, int sceneFrames, int stepMode, boolean withFinale) {
      this.phase = phase;
      this.sceneIndex = sceneIndex;
      this.sceneFrames = sceneFrames;
      this.stepMode = 1;
      this.stage = 0;
      this.withFinale = withFinale;
      this.frameCounter = 0;
   }

   /**
    * Advances one frame of an intro scene and returns true when the scene is over. Stage 0 fades
    * the title in, stage 1 holds it for 81 frames and fades back during the last 15, stage 2
    * slides the scene sprite in while the screen brightens, and stage 5 darkens to black, or to
    * white when withFinale is set. Stage 7 then shows the menu backdrop for 51 frames under a
    * fading white layer and leaves stage 4.
    */
   private boolean updateTransition(Graphics graphics, int scene, boolean withFinale) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 320, 240);
      switch (stage) {
         case 0:
            drawCenteredText(graphics, titles[scene], 160, 120 - 2 * lineSpacing, 300, 15467, 3066583, 17);
            overlay.paint(graphics);
            Draw.fillAlpha(graphics, 0, 0, 320, 240, fadeAlpha << 24 | fadeColor);
            // With a 20-step fade (12 per frame) the title goes from 255 to below zero in 22
            // frames.
            if ((fadeAlpha -= fadeStep) < 0) {
               fadeAlpha = 0;
               stage = 1;
               timer = 80;
            }
            break;
         case 1:
            drawCenteredText(graphics, titles[scene], 160, 120 - 2 * lineSpacing, 300, 15467, 3066583, 17);
            overlay.paint(graphics);
            Draw.fillAlpha(graphics, 0, 0, 320, 240, fadeAlpha << 24 | fadeColor);
            // The alpha rises only during the last 15 frames of the hold, so a step of 12 reaches
            // 180 before stage 2 resets it to 255.
            if (timer < 15) {
               fadeAlpha += fadeStep;
            }

            // The post-decrement compares the old value, so 80 gives 81 hold frames before stage
            // 2.
            if (timer-- == 0) {
               stage = 2;
               // Stage 2 starts opaque with a step of 51: 255 drops to 153, 102, 51, 0 and then
               // below zero, so the slide-in lasts five frames.
               startFade(0, true, 5);
            }
            break;
         case 2:
            ++frameCounter;
            graphics.setClip(0, 0, 320, 240);
            switch (scene) {
               case 0:
                  this.animateSprite(graphics, 1, 1, 30, 0, 1, 1000);
                  break;
               case 1:
                  this.animateSprite(graphics, 2, 1, 30, 0, -1, 1000);
                  break;
               case 2:
                  this.animateSprite(graphics, 0, 1, 30, 10, 1, 1000);
                  break;
               case 3:
                  this.animateSprite(graphics, 3, 1, 30, 0, 1, 1000);
            }

            graphics.setClip(0, 70, 320, 100);
            graphics.setClip(0, 0, 320, 240);
            overlay.paint(graphics);
            Draw.fillAlpha(graphics, 0, 0, 320, 240, fadeAlpha << 24 | fadeColor);
            // Above 180 the fade moves at double speed, so the darkest part clears quickly.
            if (fadeAlpha > 180) {
               fadeAlpha -= fadeStep << 1;
            } else {
               fadeAlpha -= fadeStep;
            }

            if (fadeAlpha < 0) {
               fadeAlpha = 0;
               stage = 5;
               if (withFinale) {
                  // A white fade in 17 steps gives a step of 15; a black fade in 10 steps gives
                  // 25.
                  startFade(16777215, false, 17);
               } else {
                  startFade(0, false, 10);
               }
            }
            break;
         case 5:
            ++frameCounter;
            graphics.setClip(0, 0, 320, 240);
            switch (scene) {
               case 0:
                  this.animateSprite(graphics, 1, 1, 30, 0, 1, 1000);
                  break;
               case 1:
                  this.animateSprite(graphics, 2, 1, 30, 0, -1, 1000);
                  break;
               case 2:
                  this.animateSprite(graphics, 0, 1, 30, 10, 1, 1000);
                  break;
               case 3:
                  this.animateSprite(graphics, 3, 1, 30, 0, 1, 1000);
            }

            graphics.setClip(0, 0, 320, 240);
            overlay.paint(graphics);
            Draw.fillAlpha(graphics, 0, 0, 320, 240, fadeAlpha << 24 | fadeColor);
            // With a step of 25 the alpha goes 25, 50 … 200 and then jumps by 50 past 200, so the
            // black fade-out takes nine frames before the scene returns true.
            if (fadeAlpha > 180) {
               fadeAlpha += fadeStep << 1;
            } else {
               fadeAlpha += fadeStep;
            }

            if (fadeAlpha > 200) {
               fadeAlpha = 255;
               if (withFinale) {
                  stage = 7;
                  // The white finale starts opaque with a step of 17, while timer counts 50 down
                  // to -1 over 51 frames.
                  startFade(16777215, true, 15);
                  timer = 50;
               } else {
                  return true;
               }
            }
            break;
         case 7:
            this.drawBackground(graphics);
            --timer;
            Draw.fillAlpha(graphics, 0, 0, 320, 240, fadeAlpha << 24 | fadeColor);
            if ((fadeAlpha -= fadeStep) > 0) {
               fadeAlpha -= fadeStep;
            }

            if (fadeAlpha < 0) {
               fadeAlpha = 0;
            }

            // Stage 4 is not handled by the switch, so calls after this point only clear the
            // screen and return false.
            if (timer < 0) {
               stage = 4;
               return true;
            }
      }

      // The prompt blinks, shown 9 of every 15 ticks and only after tick 10, and is hidden during
      // the white finale. Anchor 33 is BOTTOM|HCENTER at y 234.
      if (stage != 7 && (stage != 5 || !withFinale) && AppDisplay.getInstance().tick % 15 > 5 && AppDisplay.getInstance().tick > 10) {
         graphics.setColor(4737096);
         graphics.drawString(strings[0], 160, 234, 33);
      }

      return false;
   }

   /**
    * Draws the menu backdrop: the mirrored backdrop, two rows of the bottom strip 10 pixels apart,
    * then the sprites. Sprite 1 enters after tick 3, sprite 2 after 7, sprite 0 after 12, sprite 3
    * after 15 and the animation after 19.
    */
   private void drawBackground(Graphics graphics) {
      graphics.drawImage(tileImages[0], 0, 0, 20);
      // The mirrored copy is drawn directly to the right of the original.
      graphics.drawRegion(tileImages[0], 0, 0, tileImages[0].getWidth(), tileImages[0].getHeight(), Sprite.TRANS_MIRROR, tileImages[0].getWidth(), 0, 0);

      // Tiles across the full 320-pixel width in steps of the strip's width; the last tile may run
      // past the right edge.
      for (int x = 0; x < 320; x += tileImages[1].getWidth()) {
         graphics.drawImage(tileImages[1], x, 240 - tileImages[1].getHeight(), 20);
         graphics.drawImage(tileImages[1], x, 240 - (tileImages[1].getHeight() + 10), 20);
      }

      // Each call advances the backdrop clock. resetSprites jumps it to 100 to show the finished
      // layout.
      ++backgroundTick;
      if (backgroundTick > 12) {
         this.animateSprite(graphics, 0, 0, 37, 20, 1, 16);
      }

      if (backgroundTick > 3) {
         // This sprite moves 63 pixels on each of ticks 4..7. From x -150 it is drawn at -150,
         // -87, -24 and 39, and it rests at 102 after the last move.
         this.animateSprite(graphics, 1, 0, 63, 0, 1, 8);
      }

      if (backgroundTick > 7) {
         this.animateSprite(graphics, 2, 0, 66, 0, -1, 13);
      }

      if (backgroundTick > 15) {
         this.animateSprite(graphics, 3, 0, 50, 0, 1, 19);
      }

      if (backgroundTick > 19) {
         int frame;
         // Shows frame backgroundTick-19, so tick 20 draws frame 1. Past the count of sequence 0
         // it stays on the last frame.
         if ((frame = backgroundTick - 19) >= animation.getFrameCount(0)) {
            frame = animation.getFrameCount(0) - 1;
         }

         animation.draw(graphics, 157, 65, 0, frame, 0);
      }

   }

   /**
    * The row is index + set*4: set 0 uses rows 0..3 for the menu background and set 1 uses rows
    * 4..7 for the intro. Each row moves by speed*direction and dy per frame while backgroundTick is
    * below until.
    */
   private void animateSprite(Graphics graphics, int index, int set, int speed, int dy, int direction, int until) {
      // Drawing comes before moving, so each frame shows the position reached on the previous
      // frame.
      sprites[index].draw(graphics, spritePositions[index + set * 4][0], spritePositions[index + set * 4][1], 1, 0);
      if (backgroundTick < until) {
         spritePositions[index + set * 4][0] += speed * direction;
         spritePositions[index + set * 4][1] += dy;
      }

   }

   /**
    * All states run inside one try block, so an exception in any screen is printed and the frame
    * ends instead of propagating.
    */
   public final void render(Graphics graphics) {
      try {
         switch (this.state) {
            case 0:
               // Setup runs once, on the frame where Ui.loadStep reports true for the current
               // loadTick. Meanwhile the progress bar below follows loadTick against a total of
               // 10.
               if (Ui.loadStep(this.loadTick++)) {
                  saveSlots = new SaveSlot[3];

                  for (int i = 0; i < 3; ++i) {
                     saveSlots[i] = new SaveSlot(storeNames[i], 2);
                  }

                  // All three arrays hold the same strings as texts, so loadResources must have
                  // run before this step.
                  titles = new String[texts.length];
                  subtitles = new String[texts.length];
                  levelNames = new String[texts.length];

                  for (int i = 0; i < texts.length; ++i) {
                     titles[i] = texts[i];
                     subtitles[i] = texts[i];
                     levelNames[i] = texts[i];
                  }

                  try {
                     tileImages[0] = Image.createImage("/res/tile/b1.png");
                     tileImages[1] = Image.createImage("/res/tile/m1.png");
                     sprites[0] = (SpriteSet) ResourceLoader.load("/spt/110.xsp");
                     sprites[1] = (SpriteSet) ResourceLoader.load("/spt/106.xsp");
                     sprites[2] = (SpriteSet) ResourceLoader.load("/spt/101.xsp");
                     sprites[3] = (SpriteSet) ResourceLoader.load("/spt/100.xsp");
                     if (animation == null) {
                        animation = (Animation) ResourceLoader.load("/ani/80.xan");
                     }

                     cursorSprite = (SpriteSet) ResourceLoader.load("/spt/75.xsp");
                  } catch (IOException e) {
                     e.printStackTrace();
                  }

                  // 324 is 18×18 pixels for the two small images, and 5120 is 320×16 for the
                  // stripe, matching the createRGBImage sizes below.
                  this.squarePixels = 324;
                  this.bufferSize = 5120;
                  this.pixelsA = new int[this.squarePixels];
                  this.pixelsB = new int[this.squarePixels];
                  this.pixelsC = new int[this.bufferSize];

                  for (int i = 0; i < this.squarePixels; ++i) {
                     this.pixelsA[i] = colorA;
                     this.pixelsB[i] = colorB;
                  }

                  for (int i = 0; i < this.bufferSize; ++i) {
                     this.pixelsC[i] = colorC;
                  }

                  gradientImage = Image.createRGBImage(this.pixelsA, 18, 18, true);
                  highlightImage = Image.createRGBImage(this.pixelsB, 18, 18, true);
                  stripeImage = Image.createRGBImage(this.pixelsC, 320, 16, true);
                  // The scratch arrays are released before System.gc runs at the end of setup.
                  this.pixelsC = null;
                  this.pixelsA = null;
                  this.pixelsB = null;
                  // The intro starts at scene 0 with a 20-step fade from black. The tick is reset
                  // so the blinking prompt waits 10 ticks.
                  this.state = 12;
                  startFade(0, true, 20);
                  this.setStage(0, 0, 4, 1, false);
                  AppDisplay.getInstance().tick = 0;
                  lineSpacing = AppDisplay.lineSpacing;
                  charWidth = AppDisplay.charWidth;
                  System.gc();
               }

               graphics.setColor(0);
               graphics.fillRect(0, 0, 320, 240);
               graphics.setColor(16776960);
               graphics.drawString(strings[183], 160, 165, 33);
               MessageOverlay.paintProgressBar(graphics, 170, 213, 320, this.loadTick, 10, 16775472);
               break;
            case 2:
               if (!musicOn && Ui.music.isPlaying()) {
                  MessageOverlay.pauseMusic();
               }

               // Main menu: the animated backdrop, a bar of cursor-sprite frames at y 190, and the
               // current item's label centred on the bar.
               this.drawBackground(graphics);
               cursorSprite.draw(graphics, 153, 190, 69, 0);
               cursorSprite.draw(graphics, 132, 190, 69, 0);
               cursorSprite.draw(graphics, 111, 190, 69, 0);
               cursorSprite.draw(graphics, 208, 190, -2147483579, 0);
               int itemColor = 9391104;
               // Entry 2 is drawn in its own colour instead of 9391104.
               if (this.menuIndex == 2) {
                  itemColor = 16711680;
               }

               // Centres the label in the bar: for a bar 24 pixels high and a 16-pixel font, y is
               // 190 + 4 + 1 = 195.
               Draw.drawText(graphics, menuItems[this.menuIndex], 160, 190 + (cursorSprite.getFrameHeight(69) - Ui.fontHeight) / 2 + 1, 17, itemColor, 16775472);
               this.overlay.paint(graphics);
               // Codes 1 or 4 step back and 2 or 8 step forward, wrapping within menuCount; from
               // index 0, stepping back with menuCount 7 gives 6. Code 16 activates the entry.
               switch (this.keyState) {
                  case 1:
                  case 4:
                     this.menuIndex--;
                     if (this.menuIndex < 0) {
                        this.menuIndex = menuCount - 1;
                     }

                     this.resetKeys();
                     break;
                  case 2:
                  case 8:
                     this.menuIndex++;
                     if (this.menuIndex >= menuCount) {
                        this.menuIndex = 0;
                     }

                     this.resetKeys();
                     break;
                  case 16:
                     this.handleMainMenu();
               }

               this.drawTimedMessage(graphics);
               break;
            case 3:
               // Level load: the iris closes for 10 frames, then actionTick drives the steps. Tick
               // 0 disposes the old BattleScreen, tick 7 builds the new one, tick 15 prepares it
               // and enters the map at levelX and levelY, and from tick 65 key 16 switches the
               // display to it. The progress bar measures actionTick against 65.
               if (this.introFrame >= 10) {
                  this.introDone = true;
                  // Before the first level has been entered, the new scene is drawn under the
                  // blink screen only at tick 30 and at ticks 45..60.
                  if (!tutorialSeen && (this.actionTick == 30 || this.actionTick >= 45 && this.actionTick <= 60)) {
                     this.gameScene.render(graphics);
                     graphics.setClip(0, 0, 320, 240);
                  }

                  menu.paintBlinkScreen(graphics);
                  MessageOverlay.paintProgressBar(graphics, 190, 213, 320, this.actionTick, 65, 16775472);
                  if (this.actionTick == 0) {
                     if (this.gameScene != null) {
                        this.gameScene.dispose();
                        this.gameScene = null;
                     }
                  } else if (this.actionTick == 7) {
                     // The scene resource is named after levelNumber, so level 12 loads
                     // /res/scene/12.xsn.
                     this.gameScene = new BattleScreen("/res/scene/" + levelNumber + ".xsn", 61, 0);
                     Effects.getInstance().register(this.gameScene);
                     this.gameScene.init(this.gameScene.config);
                     BaseScreen.setPlayer(profile);
                  } else if (this.actionTick == 15) {
                     this.gameScene.prepare();
                     this.gameScene.enterMap(profile, this.sceneArg, levelX, levelY);
                     this.gameScene.onEnter();
                     BattleScreen.setMainScene(this);
                     MessageOverlay.pauseMusic();
                     BattleScreen.clearMap();
                     System.gc();
                  } else if (this.actionTick >= 65) {
                     menu.dialogState = 1;
                     if (this.keyState == 16) {
                        this.state = 4;
                        menu.dialogState = 0;
                        menu.updateScreens();
                        this.gameScene.updateSound();
                        AppDisplay.getInstance().setScreen(this.gameScene);
                        bgmPlaying = false;
                        menu.clearMessages();
                        // A message is queued when the level id is more than one past levelReached
                        // in the game state.
                        if (this.gameScene.levelId > BattleScreen.getGameState().levelReached + 1) {
                           menu.addMessage(strings[19], 0, 16777215);
                        }

                        this.state = 4;
                        // These reset values also let enterLevel start the next load from a fresh
                        // iris.
                        this.introFrame = 10;
                        this.introDone = false;
                        tutorialSeen = true;
                        KeyQueue.getInstance().clearAll();
                     }
                  }

                  // The counter keeps rising while the game waits for key 16, so the ≥65 branch is
                  // checked every frame.
                  this.actionTick++;
               }

               // Draws only while introDone is false. Here introDone is set once introFrame
               // reaches 10, so only the closing half is drawn.
               this.drawIrisTransition(graphics);
               break;
            case 4:
            case 10:
               break;
            case 5:
               MessageOverlay.paintTwoLineDialog(graphics, "", "确定退出游戏？");
               break;
            case 6:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            default:
               return;
            case 7:
               menu.paintMainMenu(graphics);
               break;
            case 8:
               menu.paintTopBar(graphics, 1);
               break;
            case 9:
               menu.paintTopBar(graphics, 2);
               break;
            case 11:
               // Level picker: levelNumber moves by step within 0..49 and wraps past either end.
               // From 3 with step 10, down gives 49. From 45, up gives 0. Key 512 toggles step
               // between 1 and 10, and key 16 starts the level in debug mode at (37, 150).
               Draw.fillSolid(graphics, 0, 0, 320, 240, 0);
               graphics.setColor(255);
               graphics.drawRect(30, 20, 260, 190);
               // The label switches between two spacings every four ticks so it appears to pulse.
               if (AppDisplay.getInstance().tick % 8 > 3) {
                  graphics.drawString("[  Level " + levelNumber + "   ]", 160, 120, 17);
               } else {
                  graphics.drawString("[   Level " + levelNumber + "    ]", 160, 120, 17);
               }

               switch (KeyQueue.getInstance().getState()) {
                  case 1:
                     if (levelNumber - this.step >= 0) {
                        levelNumber -= this.step;
                     } else {
                        levelNumber = 49;
                     }

                     KeyQueue.getInstance().resetState();
                     return;
                  case 2:
                     if (levelNumber + this.step < 50) {
                        levelNumber += this.step;
                     } else {
                        levelNumber = 0;
                     }

                     KeyQueue.getInstance().resetState();
                     return;
                  case 16:
                     BaseScreen.resetAll();
                     this.startLevel(levelNumber, 37, 150, 0);
                     profile.setDebugMode(true);
                     KeyQueue.getInstance().resetState();
                     break;
                  case 512:
                     if (this.step == 1) {
                        this.step = 10;
                     } else {
                        this.step = 1;
                     }

                     KeyQueue.getInstance().resetState();
                     return;
               }
               break;
            case 12:
               // Starts the music loop at volume 80 if music is on but the track has stopped.
               if (musicOn && !Ui.music.isPlaying()) {
                  Ui.music.stop();
                  Ui.music.play(0, -1);
                  Ui.music.setVolume(80);
               }

               switch (this.phase) {
                  case 0:
                     // The intro plays scenes 0→1→2→3. Only scene 3 passes withFinale=true and so gets
                     // the white finale, after which resetSprites shows the main menu.
                     if (this.updateTransition(graphics, this.sceneIndex, this.withFinale)) {
                        // Each later scene starts from black with a 15-step fade, 17 per frame.
                        startFade(0, true, 15);
                        this.setStage(1, 1, 5, 1, false);
                     }
                     break;
                  case 1:
                     if (this.updateTransition(graphics, this.sceneIndex, this.withFinale)) {
                        startFade(0, true, 15);
                        this.setStage(2, 2, 6, 1, false);
                     }
                     break;
                  case 2:
                     if (this.updateTransition(graphics, this.sceneIndex, this.withFinale)) {
                        startFade(0, true, 15);
                        this.setStage(3, 3, 7, 1, true);
                     }
                     break;
                  case 3:
                     if (this.updateTransition(graphics, this.sceneIndex, this.withFinale)) {
                        this.resetSprites();
                     }
               }

               // Key 512 skips the rest of the intro and goes straight to the finished menu
               // layout.
               switch (KeyQueue.getInstance().poll()) {
                  case 512:
                     this.resetSprites();
                     KeyQueue.getInstance().resetState();
               }
               break;
            case 24:
               // Centres a box ten characters plus 25 pixels wide; the shift applies to the whole
               // difference. For charWidth 12: (320 − 120 − 25) >> 1 = 87.
               int slotX = 320 - AppDisplay.charWidth * 10 - 25 >> 1;
               MessageOverlay.paintFrame(graphics, 0, 0, 320, 240, MessageOverlay.bgGradient, 15917006, true, false, true);
               BattleScreen.hudSprites.draw(graphics, -3, -5, 72, 0);
               BattleScreen.hudSprites.draw(graphics, 323, -5, -2147483576, 0);
               drawFrame(graphics, 88, 87);
               this.drawSaveSlots(graphics, slotX, 9, true);
               // Step 1 shows one of two prompts, depending on whether the selected slot is empty,
               // and arms a 10-frame delay. Step 2 shows a message while the delay runs out and,
               // on the 11th frame, saves at the profile's position, reloads the slots and returns
               // to step 0.
               switch (subState) {
                  case 1:
                     if (!this.slotValid[this.selectedIndex]) {
                        Draw.drawText(graphics, strings[8], 160, 206, 33, 16776960, 6106643);
                     } else {
                        Draw.drawText(graphics, strings[9], 160, 206, 33, 16776960, 16711680);
                     }

                     this.timer = 10;
                     break;
                  case 2:
                     this.showMessage(strings[10], 2374762, 16711125);
                     if (this.timer-- == 0) {
                        if (bgmPlaying) {
                           bgmPlaying = false;
                        }

                        MessageOverlay.mainScene.saveSlot(this.selectedIndex, profile.posX, profile.posY);
                        this.loadSaveSlots();
                        subState = 0;
                        this.resetKeys();
                        this.showMessage(strings[11], 2374762, 16711125);
                     }
               }

               this.drawTimedMessage(graphics);
               // Only slots 1 and 2 can be chosen here: back and forward both swap 1 with 2. Slot
               // 0 is drawn dimmed.
               switch (this.keyState) {
                  case 4:
                     switch (subState) {
                        case 0:
                           if (this.selectedIndex > 1) {
                              this.selectedIndex--;
                           } else {
                              this.selectedIndex = 2;
                           }
                           break;
                        default:
                           break;
                     }

                     this.resetKeys();
                     return;
                  case 8:
                     switch (subState) {
                        case 0:
                           if (this.selectedIndex < 2) {
                              this.selectedIndex++;
                           } else {
                              this.selectedIndex = 1;
                           }
                           break;
                        default:
                           break;
                     }

                     this.resetKeys();
                     break;
                  case 16:
                     // Key 16 moves from choosing to confirming and then to saving.
                     advanceSubState();
                     this.resetKeys();
                     break;
                  default:
                     break;
               }
               break;
            case 25:
               // The load screen lets the cursor cycle over all three slots, wrapping at both
               // ends.
               this.drawSlotMenu(graphics);
               this.drawTimedMessage(graphics);
               switch (this.keyState) {
                  case 4:
                     switch (subState) {
                        case 0:
                           if (this.selectedIndex > 0) {
                              this.selectedIndex--;
                           } else {
                              this.selectedIndex = 2;
                           }
                           break;
                        default:
                           break;
                     }

                     this.resetKeys();
                     return;
                  case 8:
                     switch (subState) {
                        case 0:
                           if (this.selectedIndex < 2) {
                              this.selectedIndex++;
                           } else {
                              this.selectedIndex = 0;
                           }
                           break;
                        default:
                           break;
                     }

                     this.resetKeys();
                     break;
                  case 16:
                     // Key 16 either asks for confirmation or loads the slot, depending on
                     // subState.
                     this.handleLoadSelect();
                     this.resetKeys();
                     break;
                  default:
                     break;
               }
               break;
            case 26:
               MessageOverlay.paintFrame(graphics, 0, 0, 320, 240, MessageOverlay.bgGradient, 15917006, true, false, true);
               BattleScreen.hudSprites.draw(graphics, -3, -5, 72, 0);
               BattleScreen.hudSprites.draw(graphics, 323, -5, -2147483576, 0);
               drawFrame(graphics, 88, 87);
               // Key 16 opens the load screen, falling through to return; onKeyEvent's back code
               // starts a new game instead.
               Draw.drawText(graphics, strings[12], 160, 70, 17, 16769208, 6106643);
               this.drawTimedMessage(graphics);
               switch (this.keyState) {
                  case 16:
                     this.startLoadMenu();
                  default:
                     return;
               }
            case 30:
               Draw.fillSolid(graphics, 0, 0, 320, 240, 0);
               graphics.setClip(0, 0, 320, 240);
               // Key 16 opens the external page and returns to the menu; onKeyEvent's back code
               // returns without opening it.
               drawCenteredText(graphics, "是否进入更多游戏？", 160, 90, 260, 16724655, 16773566, 17);
               drawSoftKeys(graphics, "确定", "返回");
               switch (KeyQueue.getInstance().getState()) {
                  case 16:
                     this.openMoreGames();
                     this.resetKeys();
                  default:
               }
               break;
            case 31:
               if (Ui.music.isPlaying()) {
                  Ui.music.stop();
               }

               Draw.fillSolid(graphics, 0, 0, 320, 240, 0);
               graphics.setClip(0, 0, 320, 240);
               // The image is loaded the first time this state is drawn and kept afterwards.
               if (this.lastImage == null) {
                  try {
                     this.lastImage = Image.createImage("/res/other/last.png");
                  } catch (IOException e) {
                     e.printStackTrace();
                  }
               }

               // Centred by halving the spare space: a 200×100 image lands at (60, 70).
               graphics.drawImage(this.lastImage, 320 - this.lastImage.getWidth() >> 1, 240 - this.lastImage.getHeight() >> 1, 0);
               graphics.setClip(0, 0, 320, 240);
               graphics.setColor(16777215);

               for (int i = 0; i < aboutLines.length; ++i) {
                  graphics.drawString(aboutLines[i], 160, 90 + i * 20, 17);
               }

               drawSoftKeys(graphics, "确定", "退出");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Covers the screen with an 11×9 grid of 30-pixel cells, in each of which a black square grows
    * or shrinks. The inset is |10 − introFrame|, so the square measures 30 − 3·inset at an offset
    * of inset. At frame 4 (inset 6) each square is 12 pixels wide, drawn 6 pixels into its cell.
    * At frame 10 the squares fill every cell, and at frames 0 or 20 they have no size. Frames
    * outside 0..20 draw nothing but still count.
    */
   public final void drawIrisTransition(Graphics graphics) {
      if (!this.introDone) {
         if (this.introFrame <= 20 && this.introFrame >= 0) {
            int inset = Math.abs(10 - this.introFrame);

            for (int col = 0; col < 11; ++col) {
               for (int row = 0; row < 9; ++row) {
                  graphics.setColor(0);
                  graphics.fillRect(col * 30 + inset, row * 30 + inset, 30 - inset * 3, 30 - inset * 3);
               }
            }
         }

         ++this.introFrame;
      }

   }

   /**
    * x and y are kept in levelX and levelY until the level load enters the map at tick 15.
    */
   public final void startLevel(int level, int x, int y, int arg) {
      levelNumber = level;
      this.sceneArg = arg;
      levelX = x;
      levelY = y;
      this.enterLevel();
   }

   /**
    * Starts the level-load state from tick 0 and frame 0, pauses music and hides any current game
    * scene. It also records the level in LevelScreen as visited and as the start index when its
    * table index is below 100.
    */
   private void enterLevel() {
      Effects.clearAll();
      this.actionTick = 0;
      levelName = getLevelName(levelNumber);
      this.state = 3;
      this.introFrame = 0;
      this.randomSeed = RandomSource.nextInt(8);
      this.introDone = false;
      MessageOverlay.pauseMusic();
      if (this.gameScene != null) {
         this.gameScene.setHidden(true);
      }

      if ((levelIndex = getLevelIndex(levelNumber)) >= 100) {
         return;
      }

      LevelScreen.visitedFlags[levelIndex] = 1;
      LevelScreen.startIndex = levelIndex;
   }

   /**
    * Linear search of the BaseScreen level table for a row whose column 0 equals level; returns
    * that row's title, or null when no row matches.
    */
   public static String getLevelName(int level) {
      for (int i = 0; i < BaseScreen.getLevelCount(); ++i) {
         if (BaseScreen.getLevelValue(i, 0) == level) {
            return BaseScreen.getLevelTitle(i);
         }
      }

      return null;
   }

   /**
    * Same search, but returns column 3 and also stores it in levelIndex. When no row matches it
    * returns -1 and leaves levelIndex unchanged.
    */
   public static int getLevelIndex(int level) {
      for (int i = 0; i < BaseScreen.getLevelCount(); ++i) {
         if (BaseScreen.getLevelValue(i, 0) == level) {
            return levelIndex = BaseScreen.getLevelValue(i, 3);
         }
      }

      return -1;
   }

   public final boolean isHidden() {
      return false;
   }

   public final void onHide() {
      MessageOverlay.openSaveScreen();
   }

   /**
    * Latches the key for render. Code 262144 runs the same action that key 16 triggers in each
    * state, except that it sends state 5 to the last screen and state 31 to the external page
    * followed by exit. Code 524288 goes back: to the menu, to the game scene, to slot choosing, to
    * a new game, or to exit in state 31. Both codes clear the keys afterwards, but the original
    * value is still passed to menu.setPendingKey.
    */
   public final void onKeyEvent(KeyQueue keys) {
      this.keyState = keys.getState();
      int key = this.keyState;
      if (this.keyState == 262144) {
         switch (this.state) {
            case 2:
               this.handleMainMenu();
               break;
            case 5:
               this.state = 31;
               break;
            case 24:
               advanceSubState();
               break;
            case 25:
               this.handleLoadSelect();
               break;
            case 26:
               this.startLoadMenu();
               break;
            case 30:
               this.openMoreGames();
               break;
            case 31:
               openUrl("http://games.example/go/more", true);
         }

         this.resetKeys();
      } else if (this.keyState == 524288) {
         switch (this.state) {
            case 5:
               this.resumeGame();
               break;
            case 24:
               switch (subState) {
                  case 0:
                     // From the save screen's choosing step, back returns to the running game
                     // scene; from the confirm step it only returns to choosing.
                     MessageOverlay.gameScene.setHidden(false);
                     AppDisplay.getInstance().setScreen(MessageOverlay.gameScene);
                     break;
                  case 1:
                     subState = 0;
                  case 2:
               }
               break;
            case 25:
               switch (subState) {
                  case 0:
                     this.resumeGame();
                     break;
                  case 1:
                     subState = 0;
                  case 2:
               }
               break;
            case 26:
               this.startNewGame();
               break;
            case 30:
               this.state = 2;
               break;
            case 31:
               MidletHost.getInstance().exit();
         }

         this.resetKeys();
      }

      menu.setPendingKey(key);
   }

   /**
    * Clears both the queue and the latched copy, so render does not act on the same key again next
    * frame.
    */
   public final void resetKeys() {
      KeyQueue.getInstance().clearAll();
      this.keyState = 0;
   }

   public final void setHidden(boolean hidden) {
   }

   /**
    * Left text is anchored BOTTOM|LEFT (36) and right text BOTTOM|RIGHT (40) at y 237; a null
    * label is skipped.
    */
   private static void drawSoftKeys(Graphics graphics, String left, String right) {
      if (left != null) {
         Draw.drawText(graphics, left, 3, 237, 36, 16724655, 16773566);
      }

      if (right != null) {
         Draw.drawText(graphics, right, 317, 237, 40, 16724655, 16773566);
      }

   }

   /**
    * Returns to the menu first, then asks the platform to open the page without exiting.
    */
   private void openMoreGames() {
      this.resetSprites();
      openUrl("http://games.example/go/more", false);
   }

   /**
    * Any exception from platformRequest is ignored; when exitAfter is true the MIDlet exits
    * whether or not the request worked.
    */
   private static void openUrl(String url, boolean exitAfter) {
      try {
         MidletHost.getInstance().platformRequest(url);
      } catch (Exception e) {
      }

      if (exitAfter) {
         MidletHost.getInstance().exit();
      }

   }

   /**
    * Switches to the closing screen, whose render step stops the music.
    */
   public final void showLastScreen() {
      this.state = 31;
      if (musicOn) {
         MessageOverlay.pauseMusic();
      }

   }

   public static boolean isBgmPlaying() {
      return bgmPlaying;
   }

   /**
    * New games start at level 0, position (37, 300), with the play clock reset to zero.
    */
   public final void startNewGame() {
      this.startLevel(0, 37, 300, 0);
      elapsedMinutes = 0;
      elapsedHours = 0;
      startTime = System.currentTimeMillis();
      bgmPlaying = true;
   }

   /**
    * Entry 0 asks for confirmation through state 26 when any slot already has record 1, and
    * otherwise starts at once. The other entries map to load (1), more games (2), state 7 (3),
    * help (4), about (5), exit prompt (6) and level picker (7).
    */
   private void handleMainMenu() {
      if (this.menuIndex == 0) {
         for (int i = 0; i < saveSlots.length; ++i) {
            if (saveSlots[i].hasRecord(1)) {
               this.state = 26;
               this.resetKeys();
               return;
            }
         }

         this.startNewGame();
      } else if (this.menuIndex == 1) {
         this.startLoadMenu();
      } else if (this.menuIndex == 6) {
         this.state = 5;
      } else if (this.menuIndex == 7) {
         this.state = 11;
      } else if (this.menuIndex == 4) {
         this.openInfoScreen(3);
      } else if (this.menuIndex == 5) {
         this.openInfoScreen(4);
      } else if (this.menuIndex == 3) {
         this.state = 7;
      } else if (this.menuIndex == 2) {
         this.state = 30;
      }

      this.resetKeys();
   }

   /**
    * Loads the help text for 3 or the about text for 4 into helpText and fills textParams, then
    * shows page 1. Any other value changes nothing.
    */
   public final void openInfoScreen(int screen) {
      switch (screen) {
         case 3:
            this.helpText = TextLoader.load("/res/text/help.xff", textParams);
            this.textOffset = 0;
            this.state = 9;
            pageNumber = 1;
            break;
         case 4:
            Ticker.reset();
            this.helpText = TextLoader.load("/res/text/about.xff", textParams);
            this.textOffset = 0;
            this.state = 8;
            pageNumber = 1;
      }

   }

   public final void drawTextPage(Graphics graphics) {
      // Rounds up: 23 lines at 10 per page give (22 / 10) + 1 = 3 pages.
      int pageCount = (textParams[0] - 1) / textParams[1] + 1;
      graphics.setColor(0);
      String text = this.helpText;
      int skipLines = this.textOffset;
      int linesLeft = textParams[1];
      int x = textParams[2];
      int y = textParams[3];
      int lineHeight = textParams[4];
      int start = 0;

      // lines in the text are separated by "\r\n"
      int end;
      do {
         end = text.indexOf(13, start);
         // Lines before textOffset are passed over; each drawn line uses up one of the page's
         // lines and moves down by the line height.
         if (--skipLines < 0) {
            if (end == -1) {
               graphics.drawString(text.substring(start), x, y, 20);
            } else {
               graphics.drawString(text.substring(start, end), x, y, 20);
            }

            --linesLeft;
            y += lineHeight;
         }

         // Skips both characters of the separator. When no separator is left, end is −1 and the
         // loop ends after the last line.
         start = end + 2;
      } while (end >= 0 && linesLeft > 0);

      int key;
      // Key 1 goes to the previous page and key 2 to the next, wrapping around. From page 1 of 3
      // at 10 lines per page, key 1 sets offset 20 and page 3.
      if ((key = KeyQueue.getInstance().poll()) == 1) {
         if (pageNumber > 1) {
            this.textOffset -= textParams[1];
            --pageNumber;
         } else {
            this.textOffset = (pageCount - 1) * textParams[1];
            pageNumber = pageCount;
         }
      } else if (key == 2) {
         if (pageNumber < pageCount) {
            this.textOffset += textParams[1];
            ++pageNumber;
         } else {
            this.textOffset = 0;
            pageNumber = 1;
         }
      }

      Draw.drawText(graphics, pageNumber + "/" + pageCount, 160, 205, 17, 16773566, 16724655);
      if (key == 262144) {
         KeyQueue.getInstance().clearAll();
      } else if (key == 524288) {
         if (AppDisplay.getInstance().currentScreen instanceof BattleScreen) {
            this.textOffset = 0;
            this.state = 2;
            this.helpText = null;
            KeyQueue.getInstance().clearAll();
         } else if (AppDisplay.getInstance().currentScreen instanceof MainScene) {
            this.helpText = null;
            this.state = 2;
            this.textOffset = 0;
            KeyQueue.getInstance().clearAll();
         } else {
            MessageOverlay.gameplay.actionState = 0;
            this.helpText = null;
            this.textOffset = 0;
            KeyQueue.getInstance().clearAll();
         }
      }

   }

   /**
    * Returns to the main menu, restarting the music loop at volume 80 when music is on and the
    * track has stopped.
    */
   public final void resumeGame() {
      this.state = 2;
      if (musicOn && !Ui.music.isPlaying()) {
         MessageOverlay.pauseMusic();
         Ui.music.play(0, -1);
         Ui.music.setVolume(80);
      }

   }

   /**
    * Stacks the 320×16 stripe every 16 pixels from top while y stays below top + height. For top
    * 40 and height 40, stripes start at 40, 56 and 72, so the last one reaches 88. Nothing is
    * drawn before loading has built the image.
    */
   public static void drawTileRow(Graphics graphics, int top, int height) {
      if (stripeImage == null) {
         return;
      }

      for (int y = top; y < top + height; y += 16) {
         graphics.drawImage(stripeImage, 0, y, 0);
      }

   }

   private void resetSprites() {
      // Goes through resumeGame, so the state becomes the main menu and the music is restarted if
      // needed.
      this.resumeGame();
      spritePositions[0][0] = defaultPositions[0][0];
      spritePositions[0][1] = defaultPositions[0][1];
      spritePositions[1][0] = defaultPositions[1][0];
      spritePositions[1][1] = defaultPositions[1][1];
      spritePositions[2][0] = defaultPositions[2][0];
      spritePositions[2][1] = defaultPositions[2][1];
      spritePositions[3][0] = defaultPositions[3][0];
      spritePositions[3][1] = defaultPositions[3][1];
      // backgroundTick 100 is past every threshold and move limit in drawBackground. All sprites
      // appear at once, stop moving, and the animation is clamped to its last frame.
      this.backgroundTick = 100;
   }

   /**
    * Line height is the font height plus 3. Text is always centred on x 160 with anchor 17
    * (TOP|HCENTER), wrapped at width. The return value is the number of lines drawn.
    */
   public static int drawCenteredText(Graphics graphics, String text, int x, int y, int width, int color, int shadow, int align) {
      int lineHeight = graphics.getFont().getHeight() + 3;
      int anchor = 17;
      return drawWrappedText(graphics, text, width, 160, y, lineHeight, anchor, color, shadow, true);
   }

   /**
    * Greedy wrap: each pass measures characters until one would push the line past maxWidth, or
    * until a '\n' or '@' marker. It draws that much, drops the marker and continues with the rest
    * one lineHeight lower. For 8-pixel glyphs, maxWidth 20 and text "abcd", "ab" fits (16 pixels)
    * while "c" would make 24. So "ab" is drawn, then "cd", and 2 is returned. An empty text draws
    * an empty line and returns 1.
    */
   public static int drawWrappedText(Graphics graphics, String text, int maxWidth, int x, int y, int lineHeight, int anchor, int color, int shadow, boolean centered) {
      int lineCount = 0;

      while (true) {
         Font font = graphics.getFont();
         int width = 0;
         int i = 0;
         int breakAt;

         // the line ends after a '\n' or '@' marker, or before the first character that overflows
         while (true) {
            if (i >= text.length()) {
               breakAt = 0;
               break;
            }

            char c = text.charAt(i);
            if (c == '\n' || c == '@') {
               breakAt = i + 1;
               break;
            }

            if ((width += font.charWidth(c)) > maxWidth) {
               breakAt = i;
               break;
            }

            ++i;
         }

         // A breakAt of 0 means the remaining text fits, so it is drawn whole and the count is
         // final.
         if (breakAt == 0) {
            // Equal colours draw plain text in that colour; otherwise Draw.drawText draws it with
            // the separate outline colour.
            if (color == shadow) {
               graphics.setColor(shadow);
               graphics.drawString(text, x, y, anchor);
            } else {
               Draw.drawText(graphics, text, x, y, anchor, color, shadow);
            }

            ++lineCount;
            return lineCount;
         }

         ++lineCount;
         String line;
         if (text.charAt(breakAt - 1) != '\n' && text.charAt(breakAt - 1) != '@') {
            line = text.substring(0, breakAt);
         } else {
            line = text.substring(0, breakAt - 1);
         }

         if (color == shadow) {
            graphics.setColor(shadow);
            graphics.drawString(line, x, y, anchor);
         } else {
            Draw.drawText(graphics, line, x, y, anchor, color, shadow);
         }

         // The remainder starts after the marker, or at the character that did not fit.
         text = text.substring(breakAt, text.length());
         y += lineHeight;
      }
   }

   /**
    * Draws text in white, 260 pixels wide from (30, 120), anchored TOP|LEFT, with one font height
    * per line; it returns true in every case.
    */
   public static boolean drawMessage(Graphics graphics, String text) {
      graphics.setClip(0, 0, 320, 240);
      drawWrappedText(graphics, text, 260, 30, 120, graphics.getFont().getHeight(), 20, 16777215, 6900366, true);
      return true;
   }

   /**
    * Caches record 2 of each slot that has record 1. For other slots only the flag is cleared, so
    * their saveData row keeps older bytes that drawSaveSlots never reads.
    */
   private void loadSaveSlots() {
      for (int i = 0; i < saveSlots.length; ++i) {
         if (saveSlots[i].hasRecord(1)) {
            saveData[i] = saveSlots[i].read(2);
            this.slotValid[i] = true;
         } else {
            this.slotValid[i] = false;
         }
      }

   }

   /**
    * The save screen opens with slot 1 selected, since slot 0 cannot be chosen there.
    */
   public final void startSaveMenu() {
      this.state = 24;
      subState = 0;
      this.selectedIndex = 1;
      this.loadSaveSlots();
      this.messageTimer = 0;
   }

   /**
    * Moves one step from choosing to confirming to saving, and stays at saving.
    */
   private static void advanceSubState() {
      switch (subState) {
         case 0:
            subState = 1;
            break;
         case 1:
            subState = 2;
            break;
         case 2:
         default:
            break;
      }
   }

   /**
    * Opens the load screen at the choosing step. selectedIndex keeps its previous value.
    */
   private void startLoadMenu() {
      this.state = 25;
      subState = 0;
      this.loadSaveSlots();
      this.messageTimer = 0;
   }

   /**
    * Draws HUD frame 88 at the bottom left and, unless rightFrame is −1, the given frame at the
    * bottom right.
    */
   public static void drawFrame(Graphics graphics, int leftFrame, int rightFrame) {
      BattleScreen.hudSprites.draw(graphics, 15, 215, 88, 0);
      if (rightFrame != -1) {
         BattleScreen.hudSprites.draw(graphics, 285, 215, rightFrame, 0);
      }

   }

   private void drawSlotMenu(Graphics graphics) {
      int slotX = 320 - AppDisplay.charWidth * 10 - 25 >> 1;
      MessageOverlay.paintFrame(graphics, 0, 0, 320, 240, MessageOverlay.bgGradient, 15917006, true, false, true);
      BattleScreen.hudSprites.draw(graphics, -3, -5, 72, 0);
      BattleScreen.hudSprites.draw(graphics, 323, -5, -2147483576, 0);
      drawFrame(graphics, 88, 87);

      // Finds the first filled slot; reaching 3 means all three slots are empty, and only the
      // empty-slot text is shown.
      int firstValid;
      for (firstValid = 0; firstValid < this.slotValid.length && !this.slotValid[firstValid]; ++firstValid) {
      }

      if (firstValid == 3) {
         Draw.drawText(graphics, strings[13], 160, 120, 33, 16776960, 6106643);
      } else {
         this.drawSaveSlots(graphics, slotX, 9, false);
         switch (subState) {
            case 1:
               // During confirmation the prompt appears only when the selected slot holds a save.
               if (this.slotValid[this.selectedIndex]) {
                  Draw.drawText(graphics, strings[12], 160, 238, 33, 16776960, 6106643);
               }
            default:
         }
      }
   }

   /**
    * The first press moves to confirmation, but only when the selected slot has a save. The second
    * restores the profile from record 1 and the play time from record 2, and restarts the clock.
    * Slot 0 re-enters the current levelNumber through menu.enterLevel when its index is not 100.
    * Slots 1 and 2 go through the normal level-load state.
    */
   private void handleLoadSelect() {
      switch (subState) {
         case 0:
            if (saveSlots[this.selectedIndex].hasRecord(1)) {
               subState = 1;
            }
            break;
         case 1:
            profile.restore(saveSlots[this.selectedIndex].read(1));
            byte[] playTime = saveSlots[this.selectedIndex].read(2);
            elapsedHours = playTime[0];
            elapsedMinutes = playTime[1];
            startTime = System.currentTimeMillis();
            if (this.selectedIndex == 0) {
               levelName = getLevelName(levelNumber);
               if ((levelIndex = getLevelIndex(levelNumber)) != 100) {
                  LevelScreen.startIndex = levelIndex;
                  menu.enterLevel(1);
               }
            } else {
               this.enterLevel();
            }
      }

   }

   /**
    * Draws three boxes 62 pixels high, 70 apart, starting at y 9, so their tops are at 9, 79 and
    * 149. The selected slot gets highlight colours, and slot 0 is dimmed when dimFirst is set. A
    * filled slot shows its name from strings 14..16 and a line of level name, hours and minutes.
    */
   private void drawSaveSlots(Graphics graphics, int x, int top, boolean dimFirst) {
      for (int slot = 0; slot < 3; ++slot) {
         int textColor;
         int outlineColor;
         int frameColor;
         if (this.selectedIndex == slot) {
            textColor = 16726545;
            outlineColor = 16776938;
            frameColor = 12951933;
         } else if (dimFirst && slot == 0) {
            textColor = 6380889;
            outlineColor = 2697255;
            frameColor = 11171648;
         } else {
            textColor = 1186095;
            outlineColor = 16776960;
            frameColor = 11171648;
         }

         MessageOverlay.paintFrame(graphics, x, 9 + slot * 70, 320 - x * 2, 62, MessageOverlay.frameColors, frameColor, true, false, false);
         if (!this.slotValid[slot]) {
            Draw.drawText(graphics, strings[13], 160, 9 + slot * 70 + 45, 33, textColor, outlineColor);
         } else {
            textBuffer.delete(0, textBuffer.length());
            if (slot == 0) {
               textBuffer.append(strings[14]);
            } else if (slot == 1) {
               textBuffer.append(strings[15]);
            } else {
               textBuffer.append(strings[16]);
            }

            Draw.drawText(graphics, textBuffer.toString(), x + 12, 9 + slot * 70 + 28, 36, textColor, outlineColor);
            textBuffer.delete(0, textBuffer.length());
            // Byte 2 of the cached record is looked up as a level number; bytes 0 and 1 are the
            // hours and minutes.
            textBuffer.append(getLevelName(saveData[slot][2])).append(" ");
            textBuffer.append(saveData[slot][0]).append(" ");
            textBuffer.append(strings[17]).append(" ");
            textBuffer.append(saveData[slot][1]).append(" ");
            textBuffer.append(strings[18]);
            Draw.drawText(graphics, textBuffer.toString(), x + 25, 9 + slot * 70 + 25 + Ui.fontHeight + 3, 36, textColor, outlineColor);
         }
      }

      // The cursor frame sits at x + 130, 5 pixels above the top of the selected box.
      BattleScreen.hudSprites.draw(graphics, x + 130, 9 + this.selectedIndex * 70 - 5, 75, 0);
   }

   /**
    * Writes the profile at (x, y) to record 1, then adds the minutes since startTime to the play
    * time and restarts the clock. Minutes carry into hours: 2 h 50 min plus 25 minutes gives 75,
    * stored as 3 h 15 min. The stored minutes are at least 1, so a zero total saves 1. Each value
    * is cast to a byte, so values above 127 wrap. gameScene must exist because its sceneId is
    * stored as byte 2.
    */
   public final void saveSlot(int slot, int x, int y) {
      saveSlots[slot].write(profile.toBytes(x, y), 1);
      byte[] playTime = new byte[3];
      int minutes = (int) ((System.currentTimeMillis() - startTime) / 60000L);
      startTime = System.currentTimeMillis();
      elapsedMinutes += minutes;
      elapsedHours += elapsedMinutes / 60;
      elapsedMinutes = Math.max(elapsedMinutes % 60, 1);
      playTime[0] = (byte) elapsedHours;
      playTime[1] = (byte) elapsedMinutes;
      playTime[2] = (byte) this.gameScene.sceneId;
      saveSlots[slot].write(playTime, 2);
      // Reloads the cache so the slot list shows the new save right away.
      this.loadSaveSlots();
   }

   private void drawTimedMessage(Graphics graphics) {
      // Draws on each frame until the timer runs out; 15 frames after showMessage, anchored
      // TOP|HCENTER at (160, 120).
      if (this.messageTimer-- > 0) {
         graphics.setClip(0, 0, 320, 240);
         Draw.drawText(graphics, this.message, 160, 120, 17, this.messageColor, this.messageShadow);
      }

   }

   /**
    * Restarts the 15-frame display with new text; the save delay calls this every frame, so its
    * message stays up until the save finishes.
    */
   private void showMessage(String text, int color, int shadow) {
      this.messageTimer = 15;
      this.message = text;
      this.messageColor = 2374762;
      this.messageShadow = 16711125;
   }
}
