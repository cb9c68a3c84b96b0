package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * The player: walks a step a tick while a key is held, jumps, and falls each paint. Before each
 * step it hands the cells it would enter to GameScreen.handleEvents, which may refuse the step
 * through hitBlock or end a rise. Its row and column are the map cell of its top half.
 */
public final class RunnerSprite {
    private int x;
    private int y;
    private int row;
    private int column;
    private GameScreen screen;
    private TiledLayer layer;
    private int mapColumns;
    private int mapRows;
    private int rowSpan;
    private int columnSpan;
    private int tileHeight;
    private int stepSize;
    private int stepCount;
    private Sprite sprite;
    public Image image;
    /** The key of the walking direction, -3 or -4; 0 when standing still. */
    public int moveState;
    private boolean moving;
    public boolean rising;
    private int riseCount;
    private boolean standing;
    private boolean blocked;

    /**
     * setLayer, the spans, setTileHeight, setStepSize, setStepCount and setImage must come before
     * paint or handleHeldKey, which read them.
     */
    public RunnerSprite(int x, int y, int row, int column, GameScreen screen, int screenWidth, int screenHeight) {
        this.x = x;
        this.y = y;
        this.row = row;
        this.column = column;
        this.screen = screen;
    }

    public final void setLayer(TiledLayer layer) {
        this.layer = layer;
    }

    public final TiledLayer getTiledLayer() {
        return layer;
    }

    public final void setMapColumns(int mapColumns) {
        this.mapColumns = mapColumns;
    }

    public final void setMapRows(int mapRows) {
        this.mapRows = mapRows;
    }

    public final void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public final int getRowSpan() {
        return rowSpan;
    }

    public final void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public final int getColumnSpan() {
        return columnSpan;
    }

    public final void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }

    public final void setStepSize(int stepSize) {
        this.stepSize = stepSize;
    }

    public final void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public final void setImage(Image image, int columns, int rows) {
        this.image = image;
        sprite = new Sprite(image, image.getWidth() / columns, image.getHeight() / rows);
        sprite.setPosition(x, y);
    }

    public final Sprite getSprite() {
        return sprite;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getRow() {
        return row;
    }

    public final int getColumn() {
        return column;
    }

    public final void setRow(int row) {
        this.row = row;
    }

    public final void setColumn(int column) {
        this.column = column;
    }

    public final void setMoving(boolean moving) {
        this.moving = moving;
    }

    public final int getUpperTile() {
        return cellAt(column, row);
    }

    public final int getLowerTile() {
        return cellAt(column, row + 1);
    }

    /**
     * Cells off the map read as 0.
     */
    private int cellAt(int col, int r) {
        if (col < 0 || col >= mapColumns || r < 0 || r >= mapRows) {
            return 0;
        }
        return layer.getCell(col, r);
    }

    /**
     * -3 and -4 start walking that way and turn the player round; -1 jumps when standing.
     */
    public final void onAction(int key) {
        if (key == -3 || key == -4) {
            moveState = key;
            moving = true;
            try {
                // Turning swaps in a single-frame standing image scaled to columnSpan by rowSpan
                // tiles. If it cannot be read, the old image stays.
                Image standImage = Image.createImage(key == -3 ? "/res/game/standLeft.png" : "/res/game/standRight.png");
                setImage(Bullet.scaleImage(standImage, columnSpan * tileHeight, rowSpan * tileHeight), 1, 1);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else if (key == -1 && standing) {
            rising = true;
            riseCount = 0;
        }
    }

    /**
     * One step a tick in the walking direction. Going right from five tiles off the left edge, the
     * player stays put and the map scrolls instead.
     */
    public final void handleHeldKey(int key) {
        boolean scroll = false;
        // Left is allowed only while x is at least one step, so x never goes below 0.
        if (moving && moveState == -3 && x >= stepSize && step(-stepSize, 0)) {
            x -= stepSize;
        } else if (moving && moveState == -4 && step(stepSize, 0)) {
            // From five tiles in, a right step scrolls the map instead of moving the player. With
            // 30-pixel tiles that is from x 150.
            if (x >= 5 * tileHeight) {
                scroll = true;
            } else {
                x += stepSize;
            }
        }
        column = cellOf(x - layer.getX());
        // Set on every call. Here only the stop reaches the tile map; scroll is true only for a
        // right step that step() allowed.
        screen.scrolling = scroll;
        if (!scroll) {
            screen.tileMap.setScrolling(false);
        }
    }

    /**
     * The step handed to handleEvents is refused.
     */
    public final void hitBlock() {
        blocked = true;
    }

    /**
     * The map has scrolled by columns whole columns.
     */
    public final void onScroll(int columns) {
        // Scrolled columns plus the player's screen column. With 4 columns scrolled, x 96 and
        // 32-pixel tiles, that gives column 7.
        column = columns + x / tileHeight;
    }

    /**
     * Rises a step while jumping (three tiles in all), else falls a step unless it stands on a
     * cell, then draws.
     */
    public final void paint(Graphics graphics) {
        if (rising) {
            // rising is checked again because handleEvents, called inside step, may end the rise.
            if (step(0, -stepSize) && rising) {
                y -= stepSize;
                // stepCount steps make a tile, so 3 * stepCount steps rise three tiles. Only steps
                // actually taken count.
                if (++riseCount == 3 * stepCount) {
                    rising = false;
                }
            }
        } else {
            // A refused step down means something is underfoot.
            standing = !step(0, stepSize);
            if (!standing) {
                y += stepSize;
            }
        }
        row = cellOf(y - layer.getY());
        sprite.setPosition(x, y);
        sprite.paint(graphics);
    }

    private int cellOf(int pixel) {
        // Negative pixels give -1, because integer division would round -5 / 16 to 0 and place the
        // body on the map.
        return pixel < 0 ? -1 : pixel / tileHeight;
    }

    /**
     * Hands the map cells that a step of dx, dy would newly enter to the game screen, and tells
     * whether the step may be taken. Cells off the map are left out.
     */
    private boolean step(int dx, int dy) {
        // Screen position minus the layer's offset gives map pixels.
        int left = x - layer.getX();
        int top = y - layer.getY();
        // right and bottom are the last pixels inside the body, hence the - 1.
        int right = left + columnSpan * tileHeight - 1;
        int bottom = top + rowSpan * tileHeight - 1;
        int firstColumn = cellOf(left + dx);
        int lastColumn = cellOf(right + dx);
        int firstRow = cellOf(top + dy);
        int lastRow = cellOf(bottom + dy);
        // Only the leading edge is checked. If a step stays in the same column or row, no cell is
        // entered and it is allowed without asking. With 16-pixel tiles, a right edge at 30 and a
        // step of 4, 34 / 16 = 2 against 30 / 16 = 1, so column 2 is handed over.
        if (dx > 0) {
            firstColumn = lastColumn;
            if (lastColumn == cellOf(right)) {
                return true;
            }
        } else if (dx < 0) {
            lastColumn = firstColumn;
            if (firstColumn == cellOf(left)) {
                return true;
            }
        } else if (dy > 0) {
            firstRow = lastRow;
            if (lastRow == cellOf(bottom)) {
                return true;
            }
        } else {
            lastRow = firstRow;
            if (firstRow == cellOf(top)) {
                return true;
            }
        }
        Vector cells = new Vector();
        for (int r = firstRow; r <= lastRow; r++) {
            for (int col = firstColumn; col <= lastColumn; col++) {
                if (col >= 0 && col < mapColumns && r >= 0 && r < mapRows) {
                    cells.addElement(new Cell(col, r, layer.getCell(col, r)));
                }
            }
        }
        // When every cell is off the map there is nothing to check, so the step is allowed.
        if (cells.size() == 0) {
            return true;
        }
        // Cleared before the call, so only a hitBlock during this handleEvents refuses the step.
        blocked = false;
        screen.handleEvents(cells);
        return !blocked;
    }
}
