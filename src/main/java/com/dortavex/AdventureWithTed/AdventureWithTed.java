/*
 * Runs the game as a MIDP MIDlet. startApp shows a new splash canvas each time the platform calls
 * it. The main menu and the game screen are each built on first request and then reused, so their
 * state persists while the canvases switch between them. The static midlet reference, set in the
 * constructor, lets classes without a handle, such as SplashTask, reach these methods.
 */
package com.dortavex.AdventureWithTed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

/**
 * The MIDlet. It starts on the splash and keeps one main menu and one game screen, which the
 * canvases switch between.
 */
public final class AdventureWithTed
extends MIDlet {
    /**
     * Set by the constructor, so it is null until the platform has built the MIDlet.
     */
    public static AdventureWithTed midlet;
    public static boolean isRFWP = false;
    public int fullAdOwner;
    private MainMenuCanvas mainCanvas;
    private GameScreen gameCanvas;

    public AdventureWithTed() {
        midlet = this;
    }

    protected final void startApp() {
        Display.getDisplay(this).setCurrent(new SplashCanvas(this, true));
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    /**
     * System.getProperty returns null when the device does not set the property, which is why the
     * null check comes before startsWith.
     */
    public static boolean isNokiaAsha501() {
        String platform = System.getProperty("microedition.platform");
        return platform != null && platform.startsWith("Nokia501");
    }

    /**
     * The menu is created lazily once, so returning to it keeps its state instead of rebuilding
     * it.
     */
    public final void callMainCanvas() {
        if (this.mainCanvas == null) {
            this.mainCanvas = new MainMenuCanvas(this);
        }
        Display.getDisplay(this).setCurrent(this.mainCanvas);
    }

    public final void callGameCanvas() {
        if (this.gameCanvas == null) {
            this.gameCanvas = new GameScreen(this);
        }
        Display.getDisplay(this).setCurrent(this.gameCanvas);
    }

    /**
     * destroyApp is called first because notifyDestroyed only tells the platform the MIDlet has
     * ended and does not call destroyApp itself.
     */
    public final void midpStop() {
        this.destroyApp(true);
        this.notifyDestroyed();
    }

    /**
     * If the platform cannot handle the URL, the exception is printed and the MIDlet keeps
     * running.
     */
    public final void iOpenUrl(String url) {
        try {
            this.platformRequest(url);
        }
        catch (ConnectionNotFoundException connectionNotFoundException) {
            connectionNotFoundException.printStackTrace();
        }
    }
}
