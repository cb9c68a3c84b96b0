package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A breakable brick of the map. The map's tile 2 is what draws it; this only keeps where it is.
 */
public final class Brick {
    int posX;
    int posY;
    Image image;
    int row;
    int column;

    /**
     * x and y are pixels; row and column index the map cell.
     */
    public Brick(int x, int y, Image image, int row, int column) {
        posX = x;
        posY = y;
        this.image = image;
        this.row = row;
        this.column = column;
    }
}
