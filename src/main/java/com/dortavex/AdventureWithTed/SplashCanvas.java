/*
 * Shows a start-up splash: a logo on black for the first two paints, then a full-screen splash
 * image, and after keyWaitFrames paints, if waitForKey is set, a prompt to press a key or touch
 * the screen. A java.util.Timer runs SplashTask once a second from construction. frameCount only
 * advances in paint, so every threshold counts paints, not seconds. When waitForKey is set, a key
 * or touch after the wait cancels the timer and hands over to the main menu; a touch also switches
 * the menu to its touch layout.
 */
package com.dortavex.AdventureWithTed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Bullet;

public final class SplashCanvas
extends Canvas {
    private int screenHeight;
    private int screenWidth;
    private Timer timer;
    private Image splashImage;
    private Image logoImage;
    private Image nameImage;
    private AdventureWithTed midlet;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int frameCount = 0;
    public boolean waitForKey = false;
    /**
     * Paints that must pass before input is accepted or the prompt is drawn.
     */
    private int keyWaitFrames = 5;

    public SplashCanvas(AdventureWithTed midlet, boolean waitForKey) {
        this.setFullScreenMode(true);
        this.waitForKey = waitForKey;
        this.midlet = midlet;
        this.screenHeight = this.getHeight();
        this.screenWidth = this.getWidth();
        try {
            this.splashImage = Image.createImage("/res/splash/Splash.png");
            this.logoImage = Image.createImage("/res/splash/logo.png");
            this.nameImage = Image.createImage("/res/splash/name.png");
            // images are authored for 240x320
            if (this.screenHeight != 320 || this.screenWidth != 240) {
                System.out.println("scale image");
                this.splashImage = Bullet.scaleImage(this.splashImage, this.screenWidth, this.screenHeight);
                // The logo is scaled square to 46% of the height; a 480-high screen gives 220
                // pixels.
                this.logoImage = Bullet.scaleImage(this.logoImage, this.screenHeight * 46 / 100, this.screenHeight * 46 / 100);
                // The name image is 20 pixels narrower than the screen and a quarter of its
                // height.
                this.nameImage = Bullet.scaleImage(this.nameImage, this.screenWidth - 20, this.screenHeight / 4);
            }
        }
        catch (Exception exception) {
        }
        // A new object always has a null timer, so the task is scheduled once, starting at once
        // and repeating every 1000 ms.
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new SplashTask(this), 0L, 1000L);
        }
    }

    /**
     * Cancels the repeating task and clears the field, so a second call does nothing.
     */
    private void cancelTimer() {
        System.out.println("call logo");
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setFont(this.font);
        ++this.frameCount;
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // The splash image is drawn from the third paint on; a null image is skipped, since the
        // constructor ignores load errors.
        if (this.splashImage != null && this.frameCount > 2) {
            graphics.drawImage(this.splashImage, this.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
        }
        // the logo is shown on black for the first two frames
        if (this.frameCount <= 2 && this.logoImage != null) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            graphics.drawImage(this.logoImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (this.waitForKey && this.frameCount > this.keyWaitFrames) {
            // Screens wider than 128 get the long prompt on a strip of font height plus 20;
            // narrower ones get the short prompt on font height plus 5.
            if (this.screenWidth > 128) {
                graphics.setColor(0);
                graphics.fillRect(0, this.screenHeight - (this.font.getHeight() + 20), this.screenWidth, this.font.getHeight() + 20);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("Press Any Key/Touch Screen", this.screenWidth / 2, this.screenHeight - (this.font.getHeight() + 10), Graphics.TOP | Graphics.HCENTER);
            } else {
                graphics.setColor(0);
                graphics.fillRect(0, this.screenHeight - (this.font.getHeight() + 5), this.screenWidth, this.font.getHeight() + 5);
                graphics.setColor(0xFFFFFF);
                graphics.drawString("Press Any Key", this.screenWidth / 2, this.screenHeight - (this.font.getHeight() + 8), Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * A touch sets touchMode even when not waiting for a key, which makes the main menu use the
     * touch layout.
     */
    protected final void pointerPressed(int x, int y) {
        if (this.frameCount > this.keyWaitFrames) {
            MainMenuCanvas.touchMode = true;
            if (this.waitForKey) {
                this.cancelTimer();
                this.midlet.callMainCanvas();
            }
        }
    }

    /**
     * Keys do not set touchMode, so keypad users get the list layout of the menu.
     */
    protected final void keyPressed(int keyCode) {
        if (this.frameCount > this.keyWaitFrames && this.waitForKey) {
            this.cancelTimer();
            this.midlet.callMainCanvas();
        }
    }
}
