package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A coin of the map, one tile in size, spinning through the 9 frames of coin.png (three rows of
 * three) as GameScreen.paint advances it.
 */
public final class Coin {
    public Sprite sprite;
    public int posX;
    public int posY;
    public int animFrame;
    public int animTicks;

    public Coin(int x, int y) {
        posX = x;
        posY = y;
        // The tile map must already exist on GameScreen.instance, since the coin takes its size
        // from it.
        int tileSize = GameScreen.instance.tileMap.getTileWidth();
        try {
            // Scaled to three tiles square, so each of the nine frames is exactly one tile.
            Image image = Bullet.scaleImage(Image.createImage("/res/game/coin.png"), 3 * tileSize, 3 * tileSize);
            sprite = new Sprite(image, tileSize, tileSize);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
