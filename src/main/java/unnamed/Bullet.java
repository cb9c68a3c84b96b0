/*
 * Bundles a shot's position, direction and speed with a sprite that each new Bullet loads from
 * bullet.png. It also provides three static helpers: a nearest-neighbour resize that keeps alpha,
 * integer percentages of a size, and word wrapping to a pixel width.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A shot of the player, moved by GameScreen.paint; also holds the image and text helpers the
 * canvases share.
 */
public final class Bullet {
    public Sprite sprite;
    public int posX;
    public int posY;
    /** 0 left, 1 right. */
    public int direction;
    public int rightDirection = 1;
    /** Pixels per paint. */
    public int speed = 8;

    public Bullet(int x, int y, int direction) {
        posX = x;
        posY = y;
        this.direction = direction;
        try {
            // If the image fails to load, the exception is printed and sprite stays null.
            sprite = new Sprite(Image.createImage("/res/game/bullet.png"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nearest-neighbour resize that keeps the alpha channel.
     */
    public static Image scaleImage(Image image, int width, int height) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] scaled = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each target pixel takes the source pixel at the proportional position, rounded
                // down. Scaling 16 pixels up to 48, target x 47 reads source x 47*16/48 = 15.
                scaled[y * width + x] = source[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];
            }
        }
        // The true flag keeps the alpha channel, so transparent areas stay transparent.
        return Image.createRGBImage(scaled, width, height, true);
    }

    public static int percent(int total, int percent) {
        // Integer arithmetic rounds down: percent(240, 15) is 36 and percent(5, 10) is 0.
        return total * percent / 100;
    }

    /**
     * Splits text at spaces into lines no wider than width, where a single word allows.
     */
    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end == -1) {
                end = text.length();
            }
            String word = text.substring(start, end);
            // The width check runs only when the line already has text, so a word wider than width
            // still gets a line of its own. Two spaces in a row give an empty word, which adds an
            // extra space to the line.
            if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = line.length() > 0 ? line + " " + word : word;
            }
            start = end + 1;
        }
        // Empty text adds no line and returns an empty array.
        if (line.length() > 0) {
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
