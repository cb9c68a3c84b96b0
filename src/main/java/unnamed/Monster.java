/*
 * Holds an enemy's map position apart from its sprite. The position moves only through move, paint
 * and setPosition, and paint copies it to the sprite. setImage and setLayer must be called before
 * setPosition, move or paint, because those use the sprite and the layer. move never changes
 * direction on a free step; it flips direction only when blocked, and the caller reads direction
 * to choose the next way. isFree treats every non-zero cell as solid.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * An enemy one tile in size. It walks while active and turns round at a filled cell or the map's
 * edge; one with gravity falls until it stands on a cell.
 */
public final class Monster {
    /** 2 walks left, 1 right. */
    public int direction;
    private int x;
    private int y;
    private Sprite sprite;
    private TiledLayer layer;
    private int mapColumns;
    private int mapRows;
    private int viewWidth;
    private int viewHeight;
    private int horizontalSpeed;
    private int verticalSpeed;
    private int stepSize;
    private boolean active;
    private boolean gravity;

    public Monster(int x, int y, int row, int column) {
        this.x = x;
        this.y = y;
    }

    public final void setHorizontalSpeed(int horizontalSpeed) {
        this.horizontalSpeed = horizontalSpeed;
    }

    public final void setVerticalSpeed(int verticalSpeed) {
        this.verticalSpeed = verticalSpeed;
    }

    public final void setLayer(TiledLayer layer) {
        this.layer = layer;
    }

    public final void setMapColumns(int mapColumns) {
        this.mapColumns = mapColumns;
    }

    public final void setMapRows(int mapRows) {
        this.mapRows = mapRows;
    }

    public final void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public final void setStepSize(int stepSize) {
        this.stepSize = stepSize;
    }

    public final void setImage(Image image, int columns, int rows) {
        // The frame size is the image size divided by the number of columns and rows in the sheet.
        sprite = new Sprite(image, image.getWidth() / columns, image.getHeight() / rows);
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

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        sprite.setPosition(x, y);
    }

    /**
     * 0 moves left and 1 right.
     */
    public final void move(int way) {
        // An inactive monster does not walk, but paint still applies gravity to it.
        if (!active) {
            return;
        }
        // With a horizontal speed of 2 and a step size of 3, each move shifts the monster 6
        // pixels.
        int dx = (way == 0 ? -horizontalSpeed : horizontalSpeed) * stepSize;
        if (isFree(x + dx, y)) {
            x += dx;
        } else {
            // On a blocked step the position is left unchanged and direction is turned to face the
            // other way: blocked going left gives 1 (right), blocked going right gives 2 (left).
            direction = way == 0 ? 1 : 2;
        }
    }

    public final void paint(Graphics graphics) {
        // The fall is taken only when the whole step's target area is free.
        if (gravity && isFree(x, y + verticalSpeed * stepSize)) {
            y += verticalSpeed * stepSize;
        }
        sprite.setPosition(x, y);
        sprite.paint(graphics);
    }

    /**
     * Whether a tile-sized body at screen position px, py stays on the map's width and touches
     * only empty cells.
     */
    private boolean isFree(int px, int py) {
        // The cell width also serves as the height, so the check assumes square tiles.
        int size = layer.getCellWidth();
        int left = px - layer.getX();
        int top = py - layer.getY();
        // Only the map's horizontal edges are limits. Rows above or below the map count as empty,
        // so a monster can stand or fall there.
        if (left < 0 || left + size > mapColumns * size) {
            return false;
        }
        // With a tile size of 24 and left 30, the body spans columns 1 to 2, since (30+23)/24 is
        // 2. With top 0 it covers only row 0.
        for (int row = top / size; row <= (top + size - 1) / size; row++) {
            for (int col = left / size; col <= (left + size - 1) / size; col++) {
                if (row >= 0 && row < mapRows && layer.getCell(col, row) != 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
