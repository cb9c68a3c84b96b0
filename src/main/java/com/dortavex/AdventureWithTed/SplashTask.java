package com.dortavex.AdventureWithTed;

import java.util.TimerTask;

/**
 * Splash tick: repaints the splash, and moves on to the main menu by itself when the splash does
 * not wait for a key.
 */
final class SplashTask
extends TimerTask {
    private SplashCanvas splashCanvas;
    private int tickCount = 0;

    SplashTask(SplashCanvas splashCanvas) {
        this.splashCanvas = splashCanvas;
    }

    public final void run() {
        this.splashCanvas.repaint();
        // two logo frames, then three of the splash
        if (!this.splashCanvas.waitForKey && ++this.tickCount > 5) {
            // Cancelled first, so no later tick opens the menu again.
            this.cancel();
            AdventureWithTed.midlet.callMainCanvas();
        }
    }
}
