/*
 * A map layer that loads wall tiles, NPC layers and game objects, then draws a scrolling
 * background behind the objects. readData depends on layers and layerTypes being filled before it
 * runs. It sorts those layers into walls and npcs, then reads map size, tile size and objects from
 * the stream. setScroll stores the scroll position in static fields, so every instance shares it.
 * render reads that position to offset the scrolling strip and to pass to each object. release
 * frees the objects, walls and NPCs and drops the layer data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TileMap extends MapLayer {
    private int barHeight;
    public int objectCount;
    public int mapWidth;
    public int mapHeight;
    public int tileWidth;
    public int tileHeight;
    public int viewWidth;
    public int viewHeight;
    /**
     * Static, so a single setScroll call moves every TileMap at once.
     */
    public static int scrollX;
    public static int scrollY;
    public GameObject[] objects;
    private Image backgroundImage;
    private Image scrollImage;
    private int scrollImageY;
    private int scrollDivisor;
    protected Tile[] walls;
    protected Npc[] npcs;
    
    public TileMap(String name, int offsetX, int offsetY) {
        super(name, offsetX, offsetY);
        barHeight = 38;
        viewWidth = 320;
        // Height left for the map below the bar: 240 - 38 = 202.
        viewHeight = 240 - barHeight;
    }
    
    /**
     * The scrollY parameter shadows the static field and sets scrollImageY, the strip's vertical
     * draw position. The divisor is fixed at 5, so the strip moves one pixel for every five pixels
     * of scrollX.
     */
    public final void setBackground(Image background, int bgOffsetX, Image scroll, int scrollY, int scrollOffsetX) {
        backgroundImage = background;
        scrollImage = scroll;
        scrollImageY = scrollY;
        scrollDivisor = 5;
    }
    
    public final void release() {
        super.release();
        for (int i = 0; i < objectCount; i++) {
            GameObject obj = objects[i];
            obj.release();
            objects[i] = null;
        }
        objects = null;
        for (int i = 0; i < walls.length; i++) {
            walls[i] = null;
        }
        walls = null;
        for (int i = 0; i < npcs.length; i++) {
            npcs[i].release();
            npcs[i] = null;
        }
        npcs = null;
        layers = null;
        layerTypes = null;
        data = null;
        System.gc();
    }
    
    protected final void readData(DataInputStream in) throws IOException {
        // First pass sizes the arrays from layerTypes codes 1 and 22. The second pass fills them
        // by testing each layer with instanceof.
        int wallCount = 0;
        int npcCount = 0;
        for (int i = 0; i < layerTypes.length; i++) {
            if (layerTypes[i] == 1) {
                wallCount++;
            } else if (layerTypes[i] == 22) {
                npcCount++;
            }
        }
        walls = new Tile[wallCount];
        npcs = new Npc[npcCount];
        wallCount = 0;
        npcCount = 0;
        MapLayer layer = null;
        for (int i = 0; i < layers.length; i++) {
            layer = getLayer(i);
            if (layer instanceof Tile) {
                walls[wallCount] = (Tile) layer;
                walls[wallCount].setup(null, 0, 0, 1);
                wallCount++;
            } else if (layer instanceof Npc) {
                npcs[npcCount] = (Npc) layer;
                npcCount++;
            }
        }
        // Stream layout: short width, short height, byte tileWidth, byte tileHeight, byte
        // objectCount (unsigned, up to 255), then a type byte and that object's data for each
        // object.
        mapWidth = in.readShort();
        mapHeight = in.readShort();
        tileWidth = in.readByte();
        tileHeight = in.readByte();
        // Masking makes the signed byte unsigned, so a stored byte of -1 gives 255 objects rather
        // than a negative count.
        objectCount = in.readByte() & 255;
        objects = new GameObject[objectCount];
        for (int i = 0; i < objectCount; i++) {
            // The type byte picks the class, and the new object then reads its own data. Where the
            // next object's bytes begin therefore depends on each class's readData.
            byte type = in.readByte();
            switch (type) {
                case 0:
                    objects[i] = new StaticObject(this);
                    break;
                case 1:
                    objects[i] = new MovingObject(this);
                    break;
            }
            if (objects[i] != null) {
                objects[i].readData(in);
            }
        }
    }
    
    public static void setScroll(int x, int y) {
        scrollX = x;
        scrollY = y;
    }
    
    public final int getPixelWidth() {
        // Map size in pixels, e.g. 40 tiles of 16 pixels give 640.
        return tileWidth * mapWidth;
    }
    
    public final int getPixelHeight() {
        return tileHeight * mapHeight;
    }
    
    /**
     * Hit-tests the objects in order against the tile under pixel
     * coordinates (x, y) and returns the first positive result.
     */
    public final int findObjectAt(int x, int y) {
        GameObject obj = null;
        int result = 0;
        for (int i = 0; i < objectCount; i++) {
            obj = objects[i];
            // Integer division turns pixels into tile indices, e.g. x = 35 with 16-pixel tiles is
            // column 2. If no object answers positively, the last object's result is returned, or
            // 0 when there are no objects.
            result = obj.hitTest(x / tileWidth, y / tileHeight);
            if (result > 0) {
                break;
            }
        }
        return result;
    }
    
    public final void render(Graphics g) {
        if (backgroundImage != null) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            g.drawImage(backgroundImage, 0, 0, 20);
            // The mirrored copy is drawn directly to the right of the original.
            g.drawRegion(backgroundImage, 0, 0, backgroundImage.getWidth(),
                    backgroundImage.getHeight(), Sprite.TRANS_MIRROR, backgroundImage.getWidth(), 0, 0);
        }
        if (scrollImage != null) {
            // Strip offset is scrollX / 5 wrapped to the image width. With scrollX 700 and a
            // 100-pixel image, the offset is 40: the first copy is drawn at -40 and the next at
            // 60, 160 and so on.
            int offset1 = (scrollX / scrollDivisor) % scrollImage.getWidth();
            int offset2 = offset1 + 30;
            int pos1 = 0;
            int pos2 = 0;
            // The loop runs while either running position is still inside the view; only pos1
            // draws.
            while (pos1 < viewWidth || pos2 < viewWidth) {
                if (pos1 < viewWidth) {
                    g.drawImage(scrollImage, pos1 - offset1, scrollImageY, 20);
                }
                pos1 += scrollImage.getWidth() - offset1;
                pos2 += scrollImage.getWidth() - offset2;
                // Only the first copy is shifted; later copies start exactly where the previous
                // one ends.
                offset1 = 0;
                offset2 = 0;
            }
        }
        // Every object is drawn before any is updated, so a frame shows positions from before this
        // frame's update.
        for (int i = 0; i < objectCount; i++) {
            GameObject obj = objects[i];
            obj.render(g, scrollX, scrollY, viewWidth, viewHeight);
        }
        for (int i = 0; i < objectCount; i++) {
            GameObject obj = objects[i];
            obj.update();
        }
    }
}
