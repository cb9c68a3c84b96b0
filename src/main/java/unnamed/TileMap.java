package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * The level's map: a TiledLayer of square tiles cut from the tile sheet. While scrolling, each
 * paint moves the view a third of a tile to the right, as far as the map's end, and each whole
 * column scrolled is told to the listener.
 */
public final class TileMap {
    public static final int defaultMode = 0;
    public static final int scrollEvent = 1;
    /**
     * A tile is crossed in three scroll steps.
     */
    private static final int stepCount = 3;
    private TiledLayer layer;
    private GameListener listener;
    private int viewWidth;
    private int tileSize;
    private int mode;
    private int scrollX;
    private int columnsScrolled;
    public boolean scrolling;

    public TileMap(int viewWidth, int viewHeight, int mapColumns, int mapRows, int visibleRows, GameListener listener, Image tileSheet, int tileCount) {
        this.viewWidth = viewWidth;
        this.listener = listener;
        // rounded down so that a tile is a whole number of steps
        tileSize = viewHeight / visibleRows / stepCount * stepCount;
        // The sheet is scaled to one row of tileCount square tiles, and TiledLayer numbers them 1
        // to tileCount in order.
        layer = new TiledLayer(mapColumns, mapRows, Bullet.scaleImage(tileSheet, tileCount * tileSize, tileSize), tileSize, tileSize);
        reset();
    }

    public final int getTileWidth() {
        return tileSize;
    }

    public final int getTileHeight() {
        return tileSize;
    }

    public final int getStepCount() {
        return stepCount;
    }

    public final int getOriginX() {
        return 0;
    }

    public final int getOriginY() {
        return 0;
    }

    public final TiledLayer getLayer() {
        return layer;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setCell(int column, int row, int value) {
        layer.setCell(column, row, value);
    }

    /**
     * map is indexed row first and must hold at least the layer's rows and columns.
     */
    public final void setMap(int[][] map) {
        for (int row = 0; row < layer.getRows(); row++) {
            for (int col = 0; col < layer.getColumns(); col++) {
                layer.setCell(col, row, map[row][col]);
            }
        }
    }

    /**
     * The scrolling flag is left as it is.
     */
    public final void reset() {
        scrollX = 0;
        columnsScrolled = 0;
        layer.setPosition(getOriginX(), getOriginY());
    }

    public final void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public final int getEventValue() {
        return columnsScrolled;
    }

    public final void paint(Graphics graphics) {
        int step = tileSize / stepCount;
        // Moves only while a whole step still fits. A 100-column map of 30-pixel tiles in a
        // 240-pixel view stops at scrollX 2760.
        if (scrolling && scrollX + step <= layer.getWidth() - viewWidth) {
            scrollX += step;
            layer.setPosition(getOriginX() - scrollX, getOriginY());
            // The listener hears once per whole column: with 10-pixel steps and 30-pixel tiles,
            // every third scrolling paint.
            if (scrollX / tileSize > columnsScrolled) {
                columnsScrolled = scrollX / tileSize;
                listener.onTileEvent(scrollEvent);
            }
        }
        layer.paint(graphics);
    }
}
