package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK (the SDK can't be had): two empty banner bars in the canvas's colour,
 * outlined when selected, and no full-screen ad, so a caller waiting for one moves on at once.
 */
public final class AdManager {
    public static final int closeAction = 0;
    private int width;
    private int height;
    private int backgroundColor;
    private boolean topSelected;
    private boolean bottomSelected;

    private AdManager(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdManager create(MIDlet midlet, int width, int height, Canvas canvas, AdListener listener, boolean rfwp) {
        return new AdManager(width, height);
    }

    public int getTopHeight() {
        return 20;
    }

    public int getBottomHeight() {
        return 20;
    }

    public void setOnMenu(boolean onMenu) {
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setFullAdMode(boolean fullAdMode) {
    }

    public void paintBanner(Graphics g, int x, int y) {
        g.setColor(backgroundColor);
        g.fillRect(x, y, width, getTopHeight());
        g.fillRect(x, y + height - getBottomHeight(), width, getBottomHeight());
        g.setColor(0xFFFFFF);
        if (topSelected) {
            g.drawRect(x, y, width - 1, getTopHeight() - 1);
        }
        if (bottomSelected) {
            g.drawRect(x, y + height - getBottomHeight(), width - 1, getBottomHeight() - 1);
        }
    }

    /** There is no ad to show: false tells the caller to go on. */
    public boolean paintFullAd(Graphics g) {
        return false;
    }

    public void selectBanner(boolean top, boolean bottom) {
        topSelected = top;
        bottomSelected = bottom;
    }

    public void keyPressed(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
    }
}
