/*
 * Runs the in-game screen: each render call advances the scene nodes and camera, draws the tile
 * map, entities, HUD, skill bar, enemy banner and menu layers, and then draws a cutscene overlay
 * on top when one is active. Static sprite sets and images are filled in batches by loadStage and
 * read later by the drawing helpers, so a batch must be loaded before the frame that draws from
 * it. Cutscenes are started and polled through handleSelection, which only reports completion once
 * render has moved cutscenePhase to 10. Battle outcomes reach the player profile, the banner queue
 * and global progress through applyBattleResult and onVictory, and onVictory queues a delayed
 * action that render carries out a few frames later.
 */
package unnamed;

import hello.IdEncoder;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScreen extends BaseScreen
{

    /**
     * Each row is one colour scheme for the three-pixel bars drawn by drawBar and drawPanel. The
     * row is chosen by colorIndex (0 to 4), and each of its three entries colours one line of the
     * bar.
     */
    private static final int DAMAGE_COLORS[][] = {
        {
            4820986, 152785, 1859009
        }, {
            15692862, 13567488, 11871266
        }, {
            2365695, 2365695, 2365695
        }, {
            15909668, 16704645, 15909668
        }, {
            12356863, 9789410, 12356863
        }
    };
    /**
     * Static, so it is shared by every BattleScreen instance. Render counts it down once per
     * gameplay frame and stops the shaker when it is used up.
     */
    private static int shakeFrames;
    public static MainScene mainScene;
    public static SpriteSet hudSprites;
    public static SpriteSet miscSprites;
    public static Animation miscAnimation;
    public static SpriteSet skillIcons;
    /**
     * Slots 0 and 1 are filled by loadStage step 2 and slots 2 to 12 by step 3. The resSpt and
     * resPng bytes below hold these slot indexes, so readers can look entries up by constant.
     */
    public static Object resources[] = new Object[13];
    public static Image extraImages[] = new Image[2];
    /**
     * Each value must match the slot that loadStage assigns to the same file; for example
     * resSpt110 is 7 because step 3 stores 110.xsp in resources[7].
     */
    public static byte resSpt100 = 0;
    public static byte resSpt101 = 1;
    public static byte resPng102 = 2;
    public static byte resPng103 = 3;
    public static byte resPng104 = 4;
    public static byte resSpt106 = 5;
    public static byte resSpt110 = 7;
    public static byte resPng107 = 6;
    public static byte resPng114 = 8;
    public static byte resPng113 = 9;
    public static byte resPng108 = 10;
    public static byte resPng105 = 11;
    public static byte resPng109 = 12;
    public static Animation bannerAnimation;
    public static SpriteSet comboSprites;
    /**
     * When true, render returns at once and draws nothing, not even the cutscene overlay.
     */
    private boolean hidden;
    /**
     * Counts down once per gameplay frame; the full-screen flash is filled only when the
     * decremented value is even.
     */
    private int flashTimer;
    private int flashColor = 0xffffff;
    private int keyState;
    /**
     * The delay, the pending flag and the action type are static, so a queued action survives a
     * change of BattleScreen instance.
     */
    private static int pendingDelay = 0;
    private static boolean pendingAction = false;
    private static int counter = 0;
    private static int pendingActionType;
    /**
     * Reset by onEnter; render skips drawing until this passes 2, so the first two frames after
     * entering only update nodes and the camera.
     */
    private int frameCount;
    /**
     * Set by drawScrollText; while it is true the whole gameplay branch of the next render is
     * skipped.
     */
    private boolean skipFrame;
    private boolean cutsceneActive;
    /**
     * 0 sets up the cutscene, 1 plays it, 2 fades it down, and 10 means finished, which is the
     * value handleSelection waits for.
     */
    private int cutscenePhase;
    private int fadeAlpha;
    private int cutsceneType;
    private String cutsceneText;
    private int cutsceneTimer;
    /**
     * For the scrolling types this is a 10-bit fixed-point pixel step (1536 is 1.5 px per frame).
     * For the typewriter type it is the number of frames each character takes.
     */
    private int scrollSpeed;
    private int titleIndex;
    private int scrollStep;
    /**
     * Static alpha of the black veil over title text. It starts at 255 (text hidden) and is left
     * at 255 whenever a title ends normally.
     */
    private static int titleAlpha = 255;
    /**
     * Holds the combo count from the previous frame, so render can tell whether the combo changed
     * this frame.
     */
    private int lastCombo;
    private boolean gaugeBlink;
    /**
     * Kept as a field, so for slot 5 with an item type other than 1 or 2, the divisor from an
     * earlier frame is used. While it is still 0, no clip is set.
     */
    private int slotDivisor = 0;
    private boolean bannerVisible;
    /**
     * 0 shows the banner normally and 1 runs its closing blink. The bannerTick thresholds at 40
     * and 50 move it between phases and then hide it.
     */
    private int bannerPhase;
    private int bannerTick;
    private int bannerHealth = 150;
    private int bannerHealthMax = 200;
    private int bannerEnergy = 150;
    private int bannerEnergyMax = 200;
    private String bannerName = null;
    private int bannerLevel;
    private boolean bannerAnimated;
    /**
     * While positive, render decrements it each frame and draws only when the new value is even.
     */
    private int blinkTimer;
    /**
     * showDialog compares the requested message mode with this value to decide whether the message
     * is split into speaker and line pairs.
     */
    private static byte splitMessageMode = 1;
    /**
     * Half-height of the cinematic bars in 4-pixel steps. It grows by one per frame up to 14 (56
     * px) while cinematicMode is on and shrinks by one per frame otherwise.
     */
    private int letterbox;

    public BattleScreen(String s, int i, int j)
    {
        super(s, 61, 0);
    }

    /**
     * Resets per-visit state: the frame counter, screen shake, menu screen, hidden flag and input
     * block. It also prepares the shared profile and makes this screen the game scene for
     * MessageOverlay.
     */
    public final void onEnter()
    {
        super.onEnter();
        frameCount = 0;
        MainScene.profile.prepare();
        MessageOverlay.setGameScene(this);
        shakeFrames = 0;
        MainScene.menu.screenId = 0;
        hidden = false;
        blockInput = false;
    }

    /**
     * Loads one numbered batch of assets per call, so a caller can spread loading over several
     * frames. Steps 0 and unknown values do nothing. An IOException prints its trace and skips the
     * rest of that batch only.
     */
    public static void loadStage(int i)
    {
        try
        {
            switch(i)
            {
            case 0: // '\0'
            default:
                break;

            case 1: // '\001'
                BaseScreen.preload(IdEncoder.toPath(8001, 6), 30);
                BaseScreen.preload(IdEncoder.toPath(8002, 6), 40);
                BaseScreen.preload(IdEncoder.toPath(8003, 6), 20);
                BaseScreen.preload(IdEncoder.toPath(3020, 2), 20);
                BaseScreen.preload(IdEncoder.toPath(3003, 2), 20);
                BaseScreen.preload(IdEncoder.toPath(2016, 1), 20);
                break;

            case 2: // '\002'
                comboSprites = (SpriteSet)ResourceLoader.getInstance().load("/spt/74.xsp");
                skillIcons = (SpriteSet)ResourceLoader.getInstance().load("/spt/76.xsp");
                hudSprites = (SpriteSet)ResourceLoader.getInstance().load("/spt/75.xsp");
                miscSprites = (SpriteSet)ResourceLoader.getInstance().load("/spt/79.xsp");
                miscAnimation = (Animation)ResourceLoader.getInstance().load("/ani/79.xan");
                resources[0] = (SpriteSet)ResourceLoader.getInstance().load("/spt/100.xsp");
                resources[1] = (SpriteSet)ResourceLoader.getInstance().load("/spt/101.xsp");
                break;

            case 3: // '\003'
                resources[2] = Image.createImage("/res/spt/102.png");
                resources[3] = Image.createImage("/res/spt/103.png");
                resources[4] = Image.createImage("/res/spt/104.png");
                resources[5] = (SpriteSet)ResourceLoader.getInstance().load("/spt/106.xsp");
                resources[7] = (SpriteSet)ResourceLoader.getInstance().load("/spt/110.xsp");
                resources[6] = Image.createImage("/res/spt/107.png");
                resources[8] = Image.createImage("/res/spt/114.png");
                resources[9] = Image.createImage("/res/spt/113.png");
                resources[10] = Image.createImage("/res/spt/108.png");
                resources[11] = Image.createImage("/res/spt/105.png");
                resources[12] = Image.createImage("/res/spt/109.png");
                extraImages[0] = Image.createImage("/res/spt/116.png");
                extraImages[1] = Image.createImage("/res/spt/117.png");
                break;

            case 4: // '\004'
                // Preloads ids 1000 to 1083 with kind 0 and ids 2000 to 2017 with kind 1, then
                // loads the banner animation that drawBannerIcon uses.
                for(int j = 0; j < 84; j++)
                    BaseScreen.preload(IdEncoder.toPath(j + 1000, 0), 10);

                for(int k = 0; k < 18; k++)
                    BaseScreen.preload(IdEncoder.toPath(k + 2000, 1), 10);

                bannerAnimation = (Animation)ResourceLoader.getInstance().load("/ani/70.xan");
                break;

            case 5: // '\005'
                // Covers ids 3001 to 3023 except 3003 (l = 2) and 3020 (l = 19), which step 1
                // already preloads with the same kind 2.
                for(int l = 0; l < 23; l++)
                    if(l != 19 && l != 2)
                        BaseScreen.preload(IdEncoder.toPath(l + 3001, 2), 1);

                break;
            }
        }
        catch(IOException e)
        {
            // The failure is only printed, so any slot not reached keeps its old value, which may
            // be null.
            e.printStackTrace();
        }
    }

    /**
     * Installs the world and places the shared profile on this screen at (x, y) facing direction.
     * It gives the profile a fresh node id before adding it, so the node list never holds a stale
     * id.
     */
    public final void enterMap(World world, int direction, int x, int y)
    {
        BaseScreen.currentWorld = world;
        MainScene.profile.setScreen(this);
        MainScene.profile.setPosition(0, x, y);
        MainScene.profile.setDirection(direction);
        MainScene.profile.nodeId = allocateNodeId();
        addNode(MainScene.profile);
    }

    public static void resetPlayer()
    {
        MainScene.profile.reset();
    }

    public static void setMainScene(MainScene scene)
    {
        mainScene = scene;
    }

    /**
     * A negative amount is ignored entirely, so neither the shaker nor the frame count changes.
     */
    public final void setShakeTimer(int frames, int amount)
    {
        if(amount < 0)
            return;
        getShaker().start(amount);
        shakeFrames = frames;
    }

    /**
     * Starts a 15-frame full-screen red flash; because render fills only on even decremented
     * values, about every other frame is drawn red.
     */
    public final void flashRed(int i, int j)
    {
        flashTimer = 15;
        flashColor = 0xff0000;
    }

    public final boolean isHidden()
    {
        return hidden;
    }

    public final void setHidden(boolean _hidden)
    {
        hidden = _hidden;
    }

    public final void onHide()
    {
        MessageOverlay.openSaveScreen();
    }

    /**
     * Hands the four values to mainScene.startLevel and hides this screen, so render draws nothing
     * until setHidden(false) or onEnter clears the flag.
     */
    public final void forwardInput(int p1, int p2, int _y, int p4)
    {
        mainScene.startLevel(p1, p2, _y, p4);
        hidden = true;
    }

    /**
     * Reacts only when the menu can advance. The two key states each run a screen-0 action and
     * then clear the queue through resetMenu; any other state only passes through to
     * setPendingKey.
     */
    public final void onKeyEvent(KeyQueue keys)
    {
        int k = keys.getState();
        keyState = k;
        if(MainScene.menu.canAdvance())
            if(keyState == 0x40000)
            {
                switch(MainScene.menu.screenId)
                {
                case 0: // '\0'
                    MainScene.menu.enterGameplay();
                    break;
                }
                resetMenu();
            } else
            if(keyState == 0x80000)
            {
                switch(MainScene.menu.screenId)
                {
                case 0: // '\0'
                    MainScene.menu.enterLoading();
                    break;
                }
                resetMenu();
            }
        // Runs after any resetMenu call, so the menu still receives the state read at entry even
        // though resetMenu has just zeroed pendingKey.
        MainScene.menu.setPendingKey(k);
    }

    public final void resetMenu()
    {
        KeyQueue.getInstance().clearAll();
        keyState = 0;
        MainScene.menu.pendingKey = 0;
    }

    /**
     * Draws one frame. The gameplay pass runs when the screen is neither frozen nor blinking, and
     * the cutscene overlay is drawn after it. A return inside the gameplay branch (the first two
     * frames) also skips the overlay.
     */
    public final void render(Graphics canvas)
    {
        // For the gating below, a freezeTimer of 3 suppresses three frames (3 to 2, 2 to 1, 1 to
        // 0) before the value 0 lets drawing resume. While frozen, the blink timer is not
        // decremented, because of short-circuit evaluation.
        if(hidden)
            return;
        // nothing is drawn while frozen or on odd frames of the blink timer
        if(!skipFrame && (freezeTimer == 0 || --freezeTimer < 0) && (blinkTimer == 0 || blinkTimer < 0 || (--blinkTimer & 1) == 0))
            switch(MainScene.menu.screenId)
            {
            default:
                break;

            case 0: // '\0'
                updateNodes();
                if(bounds != null)
                {
                    // Camera targets are in whole pixels, while bounds and camera positions use
                    // 10-bit fixed point. A target of 100 becomes 102400, and the scroll is
                    // shifted back by 10 bits below.
                    int l = bounds.clampX(camera.targetX << 10);
                    int k = bounds.clampY(camera.targetY << 10);
                    camera.moveTo(l, k);
                }
                Effects.update();
                camera.update();
                // The post-decrement means a shake started with frames = 5 runs for six frames
                // before stop is called. After that the counter keeps going negative, and stop is
                // called every frame.
                if(shakeFrames-- <= 0)
                    getShaker().stop();
                TileMap.setScroll(camera.x >> 10, camera.y >> 10);
                // Node and camera updates above still run on these early frames; only the drawing
                // is deferred.
                if(++frameCount <= 2)
                    return;
                if(!isMapHidden())
                    tileMap.render(canvas);
                else
                {
                    canvas.setColor(0);
                    canvas.setClip(0, 0, 320, 240);
                    canvas.fillRect(0, 0, 320, 240);
                }
                drawEntities(canvas);
                if(!isMapHidden())
                {
                    canvas.setClip(0, 0, tileMap.viewWidth, tileMap.viewHeight);
                    for(int i1 = 0; i1 < tileMap.layers.length; i1++)
                        tileMap.layers[i1].draw(canvas, TileMap.scrollX, TileMap.scrollY);

                }
                drawOverlay(canvas);
                // The combo counter appears only from 3 upward. On the frame the value changes,
                // the digits use sprite base 30 at an offset position; on later frames they use
                // base 10.
                int i = MainScene.profile.getCombo();
                if(i >= 3)
                {
                    comboSprites.draw(canvas, 256, 86, 42, 0);
                    if(lastCombo != i)
                        Draw.drawSpriteNumber(canvas, comboSprites, 30, 252, 83, i, false);
                    else
                        Draw.drawSpriteNumber(canvas, comboSprites, 10, 254, 86, i, false);
                }
                lastCombo = i;
                BaseScreen.drawEffects(canvas);
                drawSkillBar(canvas);
                hudSprites.draw(canvas, 0, 188, 40, 0);
                drawHud(canvas);
                drawBanner(canvas);
                // Top bar covers letterbox*4 px and the bottom bar starts 3 px higher than a
                // mirror of it. The bottom bar's height of 240 is trimmed by the clip.
                if(letterbox > 0)
                {
                    canvas.setColor(0);
                    canvas.fillRect(0, 0, 320, letterbox << 2);
                    canvas.fillRect(0, 240 - (letterbox << 2) - 3, 320, 240);
                    if(cinematicMode)
                    {
                        canvas.setColor(0xffffff);
                        // Shift binds after the subtraction, so y is (49 - fontHeight) / 2; a 12
                        // px font gives 18.
                        canvas.drawString(MainScene.strings[30], 160, 49 - Ui.fontHeight >> 1, 17);
                    }
                }
                // Bars grow while letterbox*4 is below 54, so they stop at letterbox 14 (56 px).
                // At one step per frame, opening takes 14 frames.
                if(cinematicMode)
                {
                    if(letterbox << 2 < 54)
                        letterbox++;
                } else
                if(letterbox > 0)
                    letterbox--;
                MainScene.menu.paintDialog(canvas);
                MainScene.menu.handleKey();
                MainScene.menu.paintBanners(canvas);
                MainScene.menu.paintMessages(canvas);
                // pendingDelay counts gameplay frames. onVictory sets 5, so type 3 runs on the
                // fifth rendered frame and then the flag and delay are cleared, whatever the type.
                if(pendingAction && --pendingDelay <= 0)
                {
                    switch(pendingActionType)
                    {
                    default:
                        break;

                    case 0: // '\0'
                        MainScene.menu.enterLoading();
                        Inventory.getInstance().setState(3);
                        Inventory.getInstance().setSelection(0);
                        break;

                    case 3: // '\003'
                        MainScene.menu.enterLevel(0);
                        MainScene.menu.unpause();
                        MainScene.menu.closeDialog();
                        MainScene.profile.stopActions();
                        KeyQueue.getInstance().clearAll();
                        break;
                    }
                    pendingDelay = 0;
                    pendingAction = false;
                }
                // Uses the same even-only test as the blink timer, which gives an alternating
                // full-screen flash.
                if(flashTimer > 0 && (--flashTimer & 1) == 0)
                {
                    canvas.setClip(0, 0, 320, 240);
                    canvas.setColor(flashColor);
                    canvas.fillRect(0, 0, 320, 240);
                }
                if(Effects.getInstance().isActive())
                    mainScene.state = 21;
                mainScene.drawIrisTransition(canvas);
                break;

            case 9: // '\t'
                MainScene.menu.paintBlinkScreen(canvas);
                break;
            }
        // The cutscene overlay is drawn over the gameplay frame, or over nothing when the gameplay
        // pass was gated off.
        if(!cutsceneActive)
            return;
        if(cutscenePhase == 0)
        {
            // Phase 0 sets up per type. Types 1, 2, 3 and 7 compute their timer and advance at
            // once, while types 0, 4, 5 and 6 step a fade over several frames first.
            switch(cutsceneType)
            {
            default:
                break;

            case 0: // '\0'
                Draw.fillAlpha(canvas, 0, 0, 320, 240, fadeAlpha << 24);
                fadeAlpha += 12;
                // Alpha rises 12 per frame, so it first exceeds 160 on the 14th frame (168). That
                // dim level stays behind the scrolling text in phase 1.
                if(fadeAlpha > 160)
                {
                    scrollSpeed = 1536;
                    int charsPerLine = 260 / AppDisplay.charWidth;
                    int textHeight = ((cutsceneText.length() - 1) / charsPerLine + 1) * (Ui.fontHeight + 2);
                    // Shift binds after the additions, so the timer is ((lines * lineHeight) +
                    // 140) * 1024 / 1536. For 45 characters with 20 per line and a 14 px line, the
                    // text is 42 px tall and the timer is 121 frames.
                    cutsceneTimer = (textHeight + 240 - 100 << 10) / scrollSpeed;
                    cutscenePhase++;
                    return;
                }
                break;

            case 1: // '\001'
            {
                Draw.fillSolid(canvas, 0, 0, 320, 240, 0);
                scrollSpeed = 1536;
                int charsPerLine = 260 / AppDisplay.charWidth;
                int textHeight = ((cutsceneText.length() - 1) / charsPerLine + 1) * (Ui.fontHeight + 2);
                cutsceneTimer = (textHeight + 240 - 100 << 10) / scrollSpeed;
                cutscenePhase++;
                return;
            }

            case 2: // '\002'
            {
                Draw.fillSolid(canvas, 0, 0, 320, 240, 0);
                scrollSpeed = 1536;
                int charsPerLine = 260 / AppDisplay.charWidth;
                int textHeight = ((cutsceneText.length() - 1) / charsPerLine + 1) * (Ui.fontHeight + 2);
                // Same calculation as type 1, but with a 160 px margin instead of 100, because
                // this type scrolls inside the narrower 80 px window used in phase 1.
                cutsceneTimer = (textHeight + 240 - 160 << 10) / scrollSpeed;
                cutscenePhase++;
                return;
            }

            case 3: // '\003'
                // Typewriter setup: each character gets 8 frames, so a 20-character text gets a
                // timer of 160.
                scrollSpeed = 8;
                cutsceneTimer = cutsceneText.length() * scrollSpeed;
                cutscenePhase++;
                return;

            case 4: // '\004'
                Draw.fillAlpha(canvas, 0, 0, 320, 240, fadeAlpha << 24 | 0xffffff);
                fadeAlpha += 12;
                // Fades to white over 22 frames (12 per frame until past 255), then clamps and
                // finishes directly. Phase 1 is never used for this type.
                if(fadeAlpha > 255)
                {
                    fadeAlpha = 255;
                    cutscenePhase = 10;
                    return;
                }
                break;

            // Starts from 255 (set in startCutscene) and fades the white veil out, finishing
            // directly at 0.
            case 5: // '\005'
                Draw.fillAlpha(canvas, 0, 0, 320, 240, fadeAlpha << 24 | 0xffffff);
                fadeAlpha -= 12;
                if(fadeAlpha < 0)
                {
                    fadeAlpha = 0;
                    cutscenePhase = 10;
                    return;
                }
                break;

            case 6: // '\006'
                Draw.fillAlpha(canvas, 0, 0, 320, 240, fadeAlpha << 24);
                fadeAlpha -= 12;
                if(fadeAlpha < 0)
                {
                    fadeAlpha = 0;
                    cutscenePhase = 10;
                }
                break;

            // Title cards: the timer is the number of frames the text is held fully visible, and
            // it depends on which of the chained titles is showing.
            case 7: // '\007'
                Draw.fillSolid(canvas, 0, 0, 320, 240, 0);
                scrollSpeed = 1536;
                if(titleIndex == 0)
                    cutsceneTimer = 30;
                else
                if(titleIndex == 1)
                    cutsceneTimer = 50;
                else
                    cutsceneTimer = 35;
                cutscenePhase++;
                return;
            }
            return;
        }
        // Types 4 to 6 have nothing to play here; they already reached phase 10 during phase 0.
        if(cutscenePhase == 1)
        {
            switch(cutsceneType)
            {
            case 4: // '\004'
            case 5: // '\005'
            case 6: // '\006'
            default:
                break;

            case 0: // '\0'
                Draw.fillAlpha(canvas, 0, 0, 320, 240, fadeAlpha << 24);
                drawScrollText(canvas);
                return;

            case 1: // '\001'
                Draw.fillSolid(canvas, 0, 0, 320, 240, 0);
                drawScrollText(canvas);
                return;

            case 2: // '\002'
                Draw.fillSolid(canvas, 0, 0, 320, 240, 0);
                // Draws the text scrolling in an 80 px window starting at y 115 while the timer
                // lasts. Key state 512 skips to the end, and when the timer runs out the phase
                // becomes 10.
                if(cutsceneTimer-- > 0)
                {
                    int lineHeight = Ui.fontHeight + 2;
                    canvas.setColor(207, 137, 32);
                    canvas.setClip(0, 115, 320, 80);
                    MainScene.drawWrappedText(canvas, cutsceneText, 260, 30, 195 - (scrollSpeed * scrollStep++ >> 10), lineHeight, 20, 8781290, 8781290, true);
                    canvas.setClip(0, 0, 320, 240);
                    canvas.setColor(7583405);
                    if(AppDisplay.getInstance().tick % 9 < 5)
                        canvas.drawString(MainScene.strings[0], 160, 235, 33);
                    if(KeyQueue.getInstance().getState() != 512)
                        return;
                }
                cutscenePhase = 10;
                return;

            case 3: // '\003'
                // The timer is read before its decrement. With length 20 the first frame shows 0
                // characters and timer 0 shows all 20. The min keeps negative timers from
                // overshooting, and the cutscene ends when the timer reaches -10, about ten frames
                // later.
                int shown = Math.min(cutsceneText.length(), cutsceneText.length() - cutsceneTimer-- / scrollSpeed);
                MainScene.drawMessage(canvas, cutsceneText.substring(0, shown));
                if(cutsceneTimer == -10)
                    cutscenePhase = 10;
                break;

            case 7: // '\007'
                Draw.fillSolid(canvas, 0, 0, 320, 240, 0);
                // The veil falls 10 per frame from 255 (26 frames). While it sits at or below 0,
                // the clamp runs each frame and the timer is spent, holding the text visible. Once
                // the timer is out, the veil rises again and the title finishes past 255.
                if(cutsceneTimer > 0)
                    titleAlpha -= 10;
                else
                    titleAlpha += 10;
                if(titleAlpha <= 0)
                {
                    cutsceneTimer--;
                    titleAlpha = 0;
                }
                if(titleAlpha >= 0 && titleAlpha <= 255)
                {
                    canvas.setColor(207, 137, 32);
                    canvas.setClip(0, 115, 320, 80);
                    MainScene.drawCenteredText(canvas, cutsceneText, 160, 150, 260, 6098431, 9759996, 17);
                    Draw.fillAlpha(canvas, 0, 100, 320, 180, titleAlpha << 24);
                }
                if(titleAlpha > 255 && cutsceneTimer <= 0)
                {
                    titleAlpha = 255;
                    cutscenePhase = 10;
                }
                canvas.setClip(0, 0, 320, 240);
                canvas.setColor(7583405);
                if(AppDisplay.getInstance().tick % 9 < 5)
                    canvas.drawString(MainScene.strings[0], 160, 235, 33);
                // Skipping sets titleIndex to 3, so the next handleSelection poll raises it to 4
                // and ends the whole title chain rather than the current card only.
                if(KeyQueue.getInstance().getState() == 512)
                {
                    cutscenePhase = 10;
                    titleIndex = 3;
                }
                return;
            }
            return;
        }
        // Phase 2 lowers the dim veil 12 per frame until it is below 17 and then moves to phase 3.
        // Any other nonzero phase is forced to 10.
        if(cutscenePhase == 2)
        {
            Draw.fillAlpha(canvas, 0, 0, 320, 240, fadeAlpha << 24);
            fadeAlpha -= 12;
            if(fadeAlpha < 17)
                cutscenePhase = 3;
        } else
        if(cutscenePhase != 0)
            cutscenePhase = 10;
    }

    /**
     * Restarts looping music whenever it has stopped and music is enabled, choosing track 0 for
     * scene type 2 and track 1 otherwise.
     */
    public final void updateSound()
    {
        if(MainScene.musicOn)
            if(!Ui.music.isPlaying())
            {
                if(super.sceneType == 2)
                    Ui.music.play(0, -1);
                else
                    Ui.music.play(1, -1);
                Ui.music.setVolume(80);
            }
    }

    /**
     * Resets the phase, scroll step and fade for a new cutscene. Types 5 and 6 fade out, so they
     * start fully opaque.
     */
    private void startCutscene(String s, int i)
    {
        cutsceneActive = true;
        cutsceneType = i;
        cutscenePhase = 0;
        fadeAlpha = 0;
        cutsceneText = s;
        scrollStep = 0;
        switch(cutsceneType)
        {
        case 5: // '\005'
        case 6: // '\006'
            fadeAlpha = 255;
            break;
        }
    }

    // phase 10 marks the cutscene as finished
    private boolean isCutsceneDone()
    {
        if(cutscenePhase == 10)
            return true;
        else
            return false;
    }

    /**
     * Polled repeatedly with the same textId. The first call starts a cutscene and later calls
     * return false until render marks it done. On that call the cutscene is cleared, the menu
     * screens are refreshed and true is returned. Types 0 to 3 take their text from
     * subtitles[progressId].
     */
    public final boolean handleSelection(int textId, int progressId)
    {
        boolean flag = false;
        switch(textId)
        {
        default:
            break;

        case 0: // '\0'
            if(cutsceneActive)
            {
                flag = isCutsceneDone();
                if(flag)
                {
                    cutsceneActive = false;
                    cutsceneText = null;
                    MainScene.menu.updateScreens();
                    return true;
                }
                break;
            }
            cutsceneText = MainScene.subtitles[progressId];
            startCutscene(cutsceneText, 0);
            break;

        case 1: // '\001'
            if(cutsceneActive)
            {
                flag = isCutsceneDone();
                if(flag)
                {
                    cutsceneActive = false;
                    cutsceneText = null;
                    MainScene.menu.updateScreens();
                    return true;
                }
                break;
            }
            cutsceneText = MainScene.subtitles[progressId];
            startCutscene(cutsceneText, 1);
            break;

        case 2: // '\002'
            if(cutsceneActive)
            {
                flag = isCutsceneDone();
                if(flag)
                {
                    cutsceneActive = false;
                    cutsceneText = null;
                    MainScene.menu.updateScreens();
                    return true;
                }
                break;
            }
            cutsceneText = MainScene.subtitles[progressId];
            startCutscene(cutsceneText, 2);
            break;

        case 3: // '\003'
            if(cutsceneActive)
            {
                flag = isCutsceneDone();
                if(flag)
                {
                    cutsceneActive = false;
                    cutsceneText = null;
                    MainScene.menu.updateScreens();
                    return true;
                }
                break;
            }
            cutsceneText = MainScene.subtitles[progressId];
            startCutscene(cutsceneText, 3);
            break;

        case 4: // '\004'
            if(cutsceneActive)
            {
                flag = isCutsceneDone();
                if(flag)
                {
                    cutsceneActive = false;
                    MainScene.menu.updateScreens();
                    cutsceneText = null;
                    return true;
                }
                break;
            }
            // Fade types 4 to 6 draw no text, so whatever cutsceneText holds (null after a
            // finished cutscene) is passed through unused.
            startCutscene(cutsceneText, 4);
            break;

        case 5: // '\005'
            if(cutsceneActive)
            {
                flag = isCutsceneDone();
                if(flag)
                {
                    cutsceneActive = false;
                    MainScene.menu.updateScreens();
                    cutsceneText = null;
                    return true;
                }
                break;
            }
            startCutscene(cutsceneText, 5);
            break;

        case 6: // '\006'
            if(cutsceneActive)
            {
                flag = isCutsceneDone();
                if(flag)
                {
                    cutsceneActive = false;
                    MainScene.menu.updateScreens();
                    cutsceneText = null;
                    return true;
                }
                break;
            }
            startCutscene(cutsceneText, 6);
            break;

        case 7: // '\007'
            if(cutsceneActive)
            {
                flag = isCutsceneDone();
                if(flag)
                {
                    cutsceneActive = false;
                    MainScene.menu.updateScreens();
                    // Chains titles 31 to 34. Each finished card starts the next and returns
                    // false, and only the end of the fourth (titleIndex 4) returns true.
                    titleIndex++;
                    if(titleIndex == 1)
                    {
                        startCutscene(MainScene.titles[32], 7);
                        break;
                    }
                    if(titleIndex == 2)
                    {
                        startCutscene(MainScene.titles[33], 7);
                        break;
                    }
                    if(titleIndex == 3)
                    {
                        startCutscene(MainScene.titles[34], 7);
                        break;
                    }
                    if(titleIndex == 4)
                        return true;
                }
                break;
            }
            titleIndex = 0;
            startCutscene(MainScene.titles[31], 7);
            break;
        }
        return false;
    }

    /**
     * Scrolls the wrapped text upward by scrollSpeed in fixed point each frame until the timer
     * runs out or key state 512 is seen, then marks the cutscene finished and clears skipFrame.
     */
    private void drawScrollText(Graphics canvas)
    {
        if(cutsceneTimer-- > 0)
        {
            // True on timer values such as 190 and 90, which makes the next render skip its
            // gameplay branch for one frame.
            if(cutsceneTimer % 100 == 90)
                skipFrame = true;
            else
                skipFrame = false;
            int lineHeight = Ui.fontHeight + 2;
            canvas.setColor(207, 137, 32);
            canvas.setClip(0, 50, 320, 140);
            // Starts at y 190 and moves up 1.5 px per step. A 121-frame timer moves it about 181
            // px, enough for the text to pass through the 140 px window.
            MainScene.drawWrappedText(canvas, cutsceneText, 260, 30, 190 - (scrollSpeed * scrollStep++ >> 10), lineHeight, 20, 15585537, 15585537, true);
            canvas.setClip(0, 0, 320, 240);
            canvas.setColor(10132377);
            if(AppDisplay.getInstance().tick % 9 < 5)
                canvas.drawString(MainScene.strings[0], 160, 235, 33);
            if(KeyQueue.getInstance().getState() != 512)
                return;
        }
        cutscenePhase = 10;
        skipFrame = false;
    }

    /**
     * Draws the player panel. Bars are scaled to fixed pixel lengths, and numbers are drawn right
     * to left from a fixed right edge.
     */
    public final void drawHud(Graphics canvas)
    {
        canvas.setColor(73, 43, 9);
        canvas.fillRect(240, 196, 80, 46);
        canvas.setColor(137, 85, 1);
        canvas.fillRect(240, 198, 79, 46);
        Draw.drawText(canvas, MainScene.levelName, 280, 190 + ((50 - Ui.fontHeight) + 2) / 2, 17, 9791024, 16775472);
        if(Inventory.hpPotions > 0)
            drawNumber(canvas, 9, Inventory.hpPotions, 209, 216, hudSprites.getWidth(90));
        if(Inventory.mpPotions > 0)
            drawNumber(canvas, 9, Inventory.mpPotions, 227, 216, hudSprites.getWidth(90));
        // HP and MP bars span 62 px (hp 50 of 200 gives 15 px), the rage bar spans 67 px for a
        // rage of 60, and the experience bar spans 213 px.
        drawBar(canvas, 1, (MainScene.profile.hp * 62) / MainScene.profile.maxHp, 24, 213);
        drawBar(canvas, 0, (MainScene.profile.mp * 62) / MainScene.profile.maxMp, 24, 228);
        drawBar(canvas, 4, (MainScene.profile.rage * 67) / 60, 158, 228);
        drawBar(canvas, 3, (MainScene.profile.exp * 213) / MainScene.profile.maxExp, 14, 236);
        // At full rage the rage bar alternates each frame between scheme 4 and scheme 0 by
        // toggling gaugeBlink.
        if(MainScene.profile.rage == 60)
            if(gaugeBlink)
            {
                drawBar(canvas, 4, (MainScene.profile.rage * 62) / 60, 158, 228);
                gaugeBlink = !gaugeBlink;
            } else
            {
                drawBar(canvas, 0, (MainScene.profile.rage * 67) / 60, 158, 228);
                gaugeBlink = !gaugeBlink;
            }
        // The current value is placed left of the maximum. For maxHp 350 with 6 px digits the
        // maximum ends at 86, the separator frame 42 goes at 68, and hp is right-aligned just left
        // of that separator.
        drawNumber(canvas, 1, MainScene.profile.maxHp, 86, 202, hudSprites.getWidth(0));
        int i = 86 - hudSprites.getWidth(0) * countDigits(MainScene.profile.maxHp);
        hudSprites.draw(canvas, i, 202, 42, 0);
        i -= hudSprites.getWidth(42);
        drawNumber(canvas, 2, MainScene.profile.hp, i, 202, hudSprites.getWidth(0));
        drawNumber(canvas, 0, MainScene.profile.maxMp, 86, 217, hudSprites.getWidth(0));
        i = 86 - hudSprites.getWidth(0) * countDigits(MainScene.profile.maxMp);
        hudSprites.draw(canvas, i, 217, 42, 0);
        i -= hudSprites.getWidth(42);
        drawNumber(canvas, 2, MainScene.profile.mp, i, 217, hudSprites.getWidth(0));
        drawNumber(canvas, 3, MainScene.profile.level + 1, 107, 224, hudSprites.getWidth(0));
        hudSprites.draw(canvas, 2, 233, 41, 0);
        hudSprites.draw(canvas, 309, 233, 41, 0);
    }

    /**
     * Draws eight slots 19 px apart from x 100. A slot with charge -1 is blacked out. Any positive
     * charge is shown by drawing the gradient image clipped to a height proportional to that
     * charge.
     */
    public final void drawSkillBar(Graphics canvas)
    {
        for(int k = 0; k < 8; k++)
        {
            // Icons are chosen per slot. Slots 5 and 6 depend on the equipped item types, and slot
            // 7 never gets an icon.
            if(SkillSlots.getInstance().getCharge(k) != -1)
            {
                if(k == 0)
                    skillIcons.draw(canvas, 99 + k * 19, 206, 1, 0);
                if(k == 1)
                    skillIcons.draw(canvas, 99 + k * 19 + 1, 206, 5, 0);
                if(k == 2)
                    skillIcons.draw(canvas, 99 + k * 19, 206, 4, 0);
                if(k == 3)
                    skillIcons.draw(canvas, 99 + k * 19 + 1, 206, 6, 0);
                if(k == 4)
                    skillIcons.draw(canvas, 99 + k * 19, 206, 2, 0);
                if(k == 5)
                    switch(Inventory.primaryItemType)
                    {
                    case 1: // '\001'
                        skillIcons.draw(canvas, 99 + k * 19, 206, 13, 0);
                        break;

                    case 2: // '\002'
                        skillIcons.draw(canvas, 99 + k * 19, 206, 12, 0);
                        break;
                    }
                if(k == 6)
                    switch(Inventory.secondaryItemType)
                    {
                    case 1: // '\001'
                        skillIcons.draw(canvas, 99 + k * 19, 206, 15, 0);
                        break;

                    case 2: // '\002'
                        skillIcons.draw(canvas, 99 + k * 19, 205, 14, 0);
                        break;
                    }
            } else
            {
                canvas.setClip(0, 0, 320, 240);
                canvas.setColor(0);
                canvas.fillRect(100 + k * 19, 206, 16, 16);
                canvas.setClip(0, 0, 320, 240);
            }
            // The clip height is charge*16/maximum. For slot 5 with a charge of 45 and a divisor
            // of 91 this is 720/91, or 7 of 16 px. Other slots take their maximum from the skill
            // catalogue at the current skill level.
            if(SkillSlots.getInstance().getCharge(k) > 0)
            {
                if(k == 5)
                {
                    if(Inventory.primaryItemType == 1)
                        slotDivisor = 91;
                    else
                    if(Inventory.primaryItemType == 2)
                        slotDivisor = 195;
                    if(slotDivisor != 0)
                        canvas.setClip(100 + k * 19, 206, 16, (SkillSlots.getInstance().getCharge(k) << 4) / slotDivisor);
                } else
                if(k == 6)
                {
                    int i = 0;
                    if(Inventory.secondaryItemType == 1)
                        i = 91;
                    else
                    if(Inventory.secondaryItemType == 2)
                        i = 195;
                    if(i != 0)
                        canvas.setClip(100 + k * 19, 206, 16, (SkillSlots.getInstance().getCharge(k) << 4) / i);
                } else
                {
                    int j = World.getSkillLevel(SkillSlots.getSkillId(k));
                    canvas.setClip(100 + k * 19, 206, 16, (SkillSlots.getInstance().getCharge(k) << 4) / SkillSlots.getInstance().getMaxCharge(ItemCatalog.lookup(SkillSlots.getSkillId(k), j)));
                }
                canvas.drawImage(MainScene.gradientImage, 100 + k * 19 - 2, 206, 20);
            }
            canvas.setClip(0, 0, 320, 240);
        }

        // Drawn over the slot area whenever rage is below its full value of 60.
        if(MainScene.profile.rage != 60)
            canvas.drawImage(MainScene.highlightImage, 136, 206, 20);
    }

    /**
     * Draws three one-pixel lines, each one pixel shorter than the line above. A length of 0 draws
     * nothing.
     */
    private static void drawBar(Graphics canvas, int colorIndex, int length, int x, int y)
    {
        if(length != 0)
            for(int k = 0; k < 3; k++)
            {
                canvas.setColor(DAMAGE_COLORS[colorIndex][k]);
                canvas.drawLine(x, y + k, x + length + 3 - k, y + k);
            }

    }

    /**
     * Draws right-aligned digits, the least significant at x and each next one spacing pixels
     * further left. The frame is digit + digitSet*10, so set 9 uses frames 90 to 99. Negative
     * values are drawn as 0.
     */
    public static void drawNumber(Graphics _gc, int digitSet, int value, int x, int y, int spacing)
    {
        int remaining = Math.max(0, value);
        int digits = countDigits(remaining);
        for(int k = 0; k < digits; k++)
        {
            hudSprites.draw(_gc, x, y, remaining % 10 + digitSet * 10, 0);
            remaining /= 10;
            x -= spacing;
        }

    }

    /**
     * Counts base-10 digits by repeated division. Zero gives 1 and a negative value gives the
     * digit count of its magnitude.
     */
    public static int countDigits(int value)
    {
        int count = 1;
        while((value /= 10) != 0)
            count++;

        return count;
    }

    /**
     * Replaces any banner on show and restarts its 40-tick display phase.
     */
    public final void showBanner(String name, int level, int hp, int hpMax, int energy, int energyMax, boolean animated)
    {
        bannerHealth = hp;
        bannerHealthMax = hpMax;
        bannerName = name;
        bannerLevel = level;
        bannerEnergy = energy;
        bannerEnergyMax = energyMax;
        bannerVisible = true;
        bannerPhase = 0;
        bannerTick = 0;
        bannerAnimated = animated;
    }

    /**
     * Draws the name and level plus two scaled bars. Phase 0 lasts until tick 40 and phase 1
     * blinks until tick 50, after which the banner hides itself.
     */
    public final void drawBanner(Graphics canvas)
    {
        if(!bannerVisible)
            return;
        // A dead target skips straight to the closing blink, with tick 40 giving exactly 10 blink
        // frames.
        if(bannerHealth <= 0 && bannerPhase == 0)
        {
            bannerHealth = 0;
            bannerPhase = 1;
            bannerTick = 40;
        }
        // 10-bit fixed-point scaling to 78 px: health 75 of 200 gives 384*78 >> 10 = 29 px.
        int i = ((bannerHealth << 10) / bannerHealthMax) * 78 >> 10;
        int j = ((bannerEnergy << 10) / bannerEnergyMax) * 78 >> 10;
        canvas.setClip(0, 0, 320, 240);
        canvas.setColor(11267584);
        Draw.drawText(canvas, (new StringBuffer()).append(bannerName).append(" ").append(bannerLevel).append(MainScene.strings[20]).toString(), 310, 20, 24, 616760, 13886506);
        canvas.setColor(0xffffff);
        drawFrame(canvas, 80, 230, 40, true);
        drawFrame(canvas, 80, 230, 50, true);
        // Low health (below 50 in absolute terms) overdraws the health bar in scheme 0 on even
        // ticks. When tick 40 is reached here, the phase 1 block below also runs in the same
        // frame.
        if(bannerPhase == 0)
        {
            bannerTick++;
            drawPanel(canvas, 1, 80, i, 230, 40, true);
            drawPanel(canvas, 3, 80, j, 230, 50, true);
            if(bannerHealth < 50 && bannerTick % 2 == 0)
                drawPanel(canvas, 0, 80, i, 230, 40, true);
            drawBannerIcon(canvas, j);
            if(bannerTick >= 40)
                bannerPhase = 1;
        }
        // Alternates between scheme 4 and the normal schemes every tick.
        if(bannerPhase == 1)
        {
            bannerTick++;
            if(bannerTick % 2 == 0)
            {
                drawPanel(canvas, 4, 80, i, 230, 40, true);
                drawPanel(canvas, 4, 80, j, 230, 50, true);
            } else
            {
                drawPanel(canvas, 1, 80, i, 230, 40, true);
                drawPanel(canvas, 3, 80, j, 230, 50, true);
            }
            drawBannerIcon(canvas, j);
            if(bannerTick >= 50)
            {
                bannerVisible = false;
                bannerPhase = 0;
                bannerTick = 0;
            }
        }
    }

    /**
     * Frame 23 appears while the energy bar has width. Animation 15 plays off the global tick only
     * while animated is set and the banner is in phase 0.
     */
    private void drawBannerIcon(Graphics canvas, int energyWidth)
    {
        if(energyWidth > 0)
            bannerAnimation.draw(canvas, 222, 58, 23, 0, 0);
        if(bannerAnimated && bannerPhase == 0)
            bannerAnimation.draw(canvas, 222, 58, 15, AppDisplay.getInstance().tick % bannerAnimation.getFrameCount(15), 0);
    }

    /**
     * Draws an empty five-row frame at fixed x 230 to 315, placed vertically by k. Rows 1 to 3 are
     * refilled black inside a white edge.
     */
    private static void drawFrame(Graphics canvas, int i, int j, int k, boolean flag)
    {
        for(int l = 0; l < 5; l++)
        {
            canvas.setColor(0xffffff);
            canvas.drawLine(231, k + l, 315 - l, k + l);
            if(l == 1 || l == 2 || l == 3)
            {
                canvas.drawLine(230, k + l, 231, k + l + 1);
                canvas.setColor(0);
                canvas.drawLine(231, k + l, (315 - l) - 1, k + l);
            }
        }

    }

    /**
     * Draws the same five-row frame at (x, y) with the given width, white-edged when light is
     * true, and then lays a three-row bar of fill pixels from colour scheme colorIndex inside it.
     */
    public static void drawPanel(Graphics canvas, int colorIndex, int width, int fill, int x, int y, boolean light)
    {
        for(int k = 0; k < 5; k++)
        {
            if(light)
                canvas.setColor(0xffffff);
            else
                canvas.setColor(0);
            canvas.drawLine(x + 1, y + k, x + width + 5 - k, y + k);
            if(k == 1 || k == 2 || k == 3)
            {
                canvas.drawLine(x, y + k, x + 1, y + k + 1);
                canvas.setColor(0);
                canvas.drawLine(x + 1, y + k, (x + width + 5 - k) - 1, y + k);
            }
        }

        for(int l = 0; l < 3; l++)
        {
            canvas.setColor(DAMAGE_COLORS[colorIndex][l]);
            canvas.drawLine(x + 1, y + 1 + l, x + 1 + fill + 3 - l, y + 1 + l);
        }

    }

    public final boolean isPageDone()
    {
        return MainScene.menu.finished;
    }

    /**
     * Null or empty messages are ignored. Otherwise the menu is activated with the text reset to
     * its start and not finished, and input is blocked unless a cinematic is running.
     */
    public final void showDialog(int _token, String _speaker, String _message, int _messageMode)
    {
        if(_message == null || "".equals(_message))
            return;
        MainScene.menu.messageMode = _messageMode;
        MainScene.menu.active = true;
        if(MainScene.menu.messageMode == splitMessageMode)
        {
            String s = _message;
            // Piece 0 is dropped and the rest is read as speaker and line pairs. Five pieces [x,
            // S1, L1, S2, L2] give two entries.
            String as[] = Draw.split(_message, 47);
            MainScene.menu.speakerNames = new String[as.length / 2];
            MainScene.menu.messageLines = new String[as.length / 2];
            int k = 0;
            for(int i = 1; i < as.length - 1; i += 2)
            {
                MainScene.menu.speakerNames[k] = as[i];
                MainScene.menu.messageLines[k++] = as[i + 1];
            }

            MainScene.menu.lineIndex = 0;
        } else
        {
            MainScene.menu.speakerName = _speaker;
            MainScene.menu.messageText = _message;
        }
        MainScene.menu.charOffset = 0;
        MainScene.menu.finished = false;
        // blockInput is only set here; clearing it is left to other code, such as onEnter.
        if(!cinematicMode)
            blockInput = true;
    }

    public final int getScreenType()
    {
        return 0;
    }

    /**
     * Single-speaker form of showDialog: no splitting and no message mode, with the same
     * empty-text and input-blocking rules.
     */
    public final void showMessage(int _token, String _speakerName, String _messageText)
    {
        if(_messageText == null || "".equals(_messageText))
            return;
        MainScene.menu.active = true;
        MainScene.menu.speakerName = _speakerName;
        MainScene.menu.messageText = _messageText;
        MainScene.menu.charOffset = 0;
        MainScene.menu.finished = false;
        if(!cinematicMode)
            blockInput = true;
    }

    /**
     * Grants experience and gold, then walks the drop list by index, pairing each id with the
     * count at the same index. Global progress is only ever raised, never lowered.
     */
    public final void applyBattleResult(BattleResult result)
    {
        if(result.isAnnounced())
            showText((new StringBuffer()).append(result.name).append(MainScene.strings[21]).toString(), 15, 9791024, 16775472);
        MainScene.profile.addExp(result.getExp());
        MainScene.profile.addGold(result.getGold());
        int l = 0;
        do
        {
            if(l >= result.getDropIds().length)
                break;
            short id;
            // Ids below 2000 are items created one copy at a time. A failed creation prints a
            // message and stops that id's remaining copies.
            if((id = result.getDropIds()[l]) < 2000)
            {
                for(int j = 0; j < result.getDropCounts()[l]; j++)
                {
                    Task task = createDrop(id);
                    if(task == null)
                    {
                        System.out.println("\u4EFB\u52A1\u6389\u843D\u9519!");
                        break;
                    }
                    task.item.visible = false;
                    MainScene.profile.items.add(task.item);
                    // One banner per item id, shown on the first copy with the total count.
                    if(j == 0)
                        showText((new StringBuffer()).append(MainScene.strings[22]).append(task.item.name).append("x").append(result.getDropCounts()[l]).toString(), 15, 9791024, 16775472);
                    task.dispose();
                }

            } else
            {
                // Ids from 2000 up are stacked as counted resources. The name for the banner comes
                // from loading the id's kind-1 path, and a load failure only prints its trace.
                MainScene.profile.resources.add(id, result.getDropCounts()[l]);
                try
                {
                    NamedEntry entry = (MissionData)ResourceLoader.getInstance().load(IdEncoder.toPath(id, 1));
                    if(entry != null)
                        showText((new StringBuffer()).append(MainScene.strings[22]).append(entry.name).append("x").append(result.getDropCounts()[l]).toString(), 15, 9791024, 16775472);
                    else
                        System.out.println("\u4EFB\u52A1\u6389\u843D\u9519!");
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
            l++;
        } while(true);
        int progress;
        // Only raises progress, so replaying an earlier result never lowers it.
        if((progress = result.getProgress()) > Effects.getProgress())
            Effects.setProgress(progress);
    }

    public final void showText(String s, int i, int j, int k)
    {
        MainScene.menu.addBanner(s, i, j, k);
    }

    /**
     * Raises progress, announces the win, and queues pending action 3, which render carries out
     * after 5 frames.
     */
    public final void onVictory(BattleResult result)
    {
        int i;
        if((i = result.getClearProgress()) > Effects.getProgress())
            Effects.setProgress(i);
        showText((new StringBuffer()).append(MainScene.strings[23]).append(result.name).append(MainScene.strings[24]).toString(), 20, 9791024, 16775472);
        pendingAction = true;
        pendingActionType = 3;
        pendingDelay = 5;
        resetMenu();
    }

    public final void forwardRender(int id, int x, int y, int dx, int dy, int life)
    {
        Effects.getInstance().spawn(id, x, y, dx, dy, life);
    }

    public static World getGameState()
    {
        return MainScene.profile;
    }

    /**
     * Entities on a lower layer sort first. Within the same layer the base-class ordering decides.
     */
    public final boolean compareItems(RenderNode node, RenderNode node1)
    {
        if(node.layer == node1.layer)
            return super.compareItems(node, node1);
        return node.layer < node1.layer;
    }

}
