/*
 * Draws the main menu and its three text screens, and routes key, touch and command input through
 * a small state machine kept in state and pendingState. Choosing the item at index 1, Help or Info
 * does not switch screens at once: keyPressed stores the target in pendingState and enters the ad
 * state, paint then asks the AdManager for the full-screen ad, and once that reports it is no
 * longer showing, advanceState copies pendingState into state. Taps are mapped onto the same
 * selectedIndex values and fed to keyPressed as key codes, so both input paths share one set of
 * actions. The public static instance and fadeImage fields expose this canvas and its overlay to
 * other classes.
 */
package com.dortavex.AdventureWithTed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdListener;
import smapps.AdManager;

import unnamed.AppInfo;
import unnamed.Bullet;
import unnamed.GameScreen;

public final class MainMenuCanvas
extends Canvas
implements CommandListener, AdListener {
    /**
     * Ad manager created in the constructor; its top and bottom heights size the text panel, and
     * every screen except the ad state paints its banner through it.
     */
    private AdManager overlay;
    private AdventureWithTed midlet;
    private int menuStartY;
    private int menuCenterX;
    /**
     * Current screen, compared against the five ids below; it starts at 0, which equals stateMenu.
     */
    private int state;
    private TextPanel textPanel;
    /**
     * Screen ids compared against state and pendingState; none of them is reassigned in this
     * class.
     */
    private int stateMenu = 0;
    private int statePlay = 1;
    private int stateHelp = 2;
    private int stateInfo = 3;
    private int stateAd = 4;
    private Font font;
    private Image backgroundImage;
    private Image selectorImage;
    private Image[] menuItemImages;
    /**
     * Public and static, so it is replaced each time a menu canvas is constructed.
     */
    public static Image fadeImage;
    private Image backButtonImage;
    private Image privacySelectedImage;
    private Image privacyImage;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Set by SplashCanvas when the splash screen is touched; it switches paint to the touch
     * layout.
     */
    public static boolean touchMode = false;
    private int menuItemCount = 5;
    private int menuGap;
    /**
     * Focus index. In the menu 0 to 4 are the items and -1, 5 and 6 mark a banner; on the Info
     * screen 1 to 3 are used, with 2 being the privacy link.
     */
    private int selectedIndex = 0;
    private String[] infoLines;
    /**
     * Banner heights read once after the overlay exists; they only size the text panel.
     */
    private int overlayTopHeight;
    private int overlayBottomHeight;
    public static MainMenuCanvas instance;
    /**
     * Screen to show once the full ad closes; it is set to -1 after advanceState has used it.
     */
    private int pendingState;
    private Image playImage;
    private Image helpImage;
    private Image exitImage;
    private Image infoImage;
    private Command backCommand;
    /**
     * Y of the last press; drag events compare against it to pick a scroll direction.
     */
    private int pointerY = 0;
    /**
     * Drag events since the last press; reset by pointerPressed.
     */
    private int dragCount = 0;

    /**
     * Full-screen mode is set before getWidth and getHeight are read, so every size below is based
     * on the whole display.
     */
    public MainMenuCanvas(AdventureWithTed midlet) {
        this.setFullScreenMode(true);
        // The static reference always points to the most recently constructed menu.
        instance = this;
        this.canvasWidth = this.getWidth();
        this.canvasHeight = this.getHeight();
        // height of each menu item in percent of the screen height
        int itemHeightPercent = 100 / (2 * this.menuItemCount);
        this.midlet = midlet;
        // Created before the image block because the banner heights are read inside it.
        this.overlay = AdManager.create(this.midlet, this.canvasWidth, this.canvasHeight, this, this, AdventureWithTed.isRFWP);
        this.textPanel = new TextPanel();
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        try {
            this.backgroundImage = Image.createImage("/res/game/background1.png");
            // The background is stretched to the exact canvas size, so paint can centre it without
            // offsets.
            this.backgroundImage = Bullet.scaleImage(this.backgroundImage, this.canvasWidth, this.canvasHeight);
            // Built only after canvasWidth and canvasHeight are known, since it covers the whole
            // canvas.
            MainMenuCanvas.fadeImage = this.createFadeImage();
            this.backButtonImage = Image.createImage("/res/menu/back.png");
            // The back button is 20% wide and 12% high; on 240x320 that is 48 by 38 pixels.
            this.backButtonImage = Bullet.scaleImage(this.backButtonImage, 20 * this.canvasWidth / 100, 12 * this.canvasHeight / 100);
            this.privacySelectedImage = Image.createImage("/res/menu/privacyPolicy1.png");
            // The shift by 3 multiplies by 8, so the link is 8% high and 65% wide; on 240x320 that
            // is 156 by 25 pixels.
            this.privacySelectedImage = Bullet.scaleImage(this.privacySelectedImage, 65 * this.canvasWidth / 100, (this.canvasHeight << 3) / 100);
            this.privacyImage = Image.createImage("/res/menu/privacyPolicy.png");
            this.privacyImage = Bullet.scaleImage(this.privacyImage, 65 * this.canvasWidth / 100, (this.canvasHeight << 3) / 100);
            this.menuItemImages = new Image[this.menuItemCount];
            for (int i = 0; i < this.menuItemCount; ++i) {
                // Item i loads file i + 1, so the five items come from 1.png to 5.png.
                this.menuItemImages[i] = Image.createImage("/res/menu/" + (i + 1) + ".png");
                // With five items, itemHeightPercent is 100 / 10 = 10, so each item is 10% of the
                // screen high; on a 320-pixel screen that is 32 pixels.
                this.menuItemImages[i] = Bullet.scaleImage(this.menuItemImages[i], 80 * this.canvasWidth / 100, this.canvasHeight * itemHeightPercent / 100);
            }
            // The selector arrow keeps its file size; paint positions it from its own width.
            this.selectorImage = Image.createImage("/res/menu/selection.png");
            this.overlayTopHeight = this.overlay.getTopHeight();
            this.overlayBottomHeight = this.overlay.getBottomHeight();
            // Height left between the banners; 320 with two 50-pixel banners gives 220, so the
            // panel view becomes 210 high.
            int usableHeight = this.canvasHeight - (this.overlayTopHeight + this.overlayBottomHeight);
            this.textPanel.setViewSize(Bullet.percent(this.canvasWidth, 96), usableHeight - 10);
            this.textPanel.setOrigin(Bullet.percent(this.canvasWidth, 2), this.canvasHeight / 2);
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        this.infoLines = Bullet.wrapText(GameTexts.helpText, this.font, this.canvasWidth - 20);
        // The gap between list items is 2% of the height, 6 pixels on a 320 screen.
        this.menuGap = (this.canvasHeight << 1) / 100;
        // Centres the whole list vertically. With height 320, items 32 high and gap 6, the list is
        // 5*32 + 4*6 = 184, so the top is (320 - 184) / 2 = 68.
        this.menuStartY = (this.canvasHeight - (this.menuItemImages[0].getHeight() * this.menuItemCount + this.menuGap * (this.menuItemCount - 1))) / 2;
        // Moves to the first item's centre (68 + 16 = 84 in the example), because paint draws
        // items with VCENTER.
        this.menuStartY += this.menuItemImages[0].getHeight() / 2;
        this.menuCenterX = this.canvasWidth / 2;
        // Help, info and exit icons are 12% of the width, 28 pixels on a 240-wide screen.
        int iconSize = this.canvasWidth * 12 / 100;
        try {
            this.playImage = Image.createImage("/res/menu/play.png");
            // Both sides use the width, so the play button stays square: 36 by 36 on a 240-wide
            // screen.
            this.playImage = Bullet.scaleImage(this.playImage, 15 * this.canvasWidth / 100, 15 * this.canvasWidth / 100);
            this.helpImage = Image.createImage("/res/menu/help.png");
            this.helpImage = Bullet.scaleImage(this.helpImage, iconSize, iconSize);
            this.infoImage = Image.createImage("/res/menu/info.png");
            this.infoImage = Bullet.scaleImage(this.infoImage, iconSize, iconSize);
            this.exitImage = Image.createImage("/res/menu/exit.png");
            this.exitImage = Bullet.scaleImage(this.exitImage, iconSize, iconSize);
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        // Where isNokiaAsha501() is true, a BACK command replaces the drawn back button, and paint
        // skips that button and the exit icon.
        if (AdventureWithTed.isNokiaAsha501()) {
            this.backCommand = new Command("BACK", Command.BACK, 1);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
        }
    }

    /**
     * Setting fullAdOwner to 1 marks this canvas as the owner of the ad flow, so advanceState
     * handles the close here rather than in GameScreen.
     */
    protected final void paint(Graphics graphics) {
        AdventureWithTed.midlet.fullAdOwner = 1;
        // Repeated on every repaint, whatever the state.
        this.overlay.setOnMenu(true);
        // Background and fade are drawn first in every state, so the text screens sit on the faded
        // background.
        graphics.drawImage(this.backgroundImage, this.canvasWidth / 2, this.canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        if (fadeImage != null) {
            graphics.drawImage(fadeImage, this.canvasWidth / 2, this.canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        int itemY = this.menuStartY;
        // The menu draws the background again over the fade, so the menu itself appears unfaded.
        if (this.state == this.stateMenu) {
            graphics.drawImage(this.backgroundImage, this.canvasWidth / 2, this.canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            this.overlay.setBackgroundColor(267582205);
            if (touchMode) {
                // touch layout: play button in the centre, help and info icons at the bottom
                this.overlay.setFullAdMode(false);
                this.overlay.paintBanner(graphics, 0, 0);
                graphics.drawImage(this.playImage, this.canvasWidth / 2, this.canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                // The help icon sits at the left edge 5 pixels above the bottom banner; info
                // starts half an icon width to its right. pointerPressed tests these same
                // positions.
                graphics.drawImage(this.helpImage, 0, this.canvasHeight - this.overlay.getBottomHeight() - 5, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawImage(this.infoImage, this.helpImage.getWidth() + this.helpImage.getWidth() / 2, this.canvasHeight - this.overlay.getBottomHeight() - 5, Graphics.BOTTOM | Graphics.LEFT);
                if (!AdventureWithTed.isNokiaAsha501()) {
                    // The exit icon sits at the top-right corner, 2 pixels down.
                    graphics.drawImage(this.exitImage, this.canvasWidth, 2, Graphics.TOP | Graphics.RIGHT);
                }
                return;
            }
            graphics.drawImage(this.backgroundImage, this.canvasWidth / 2, this.canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            for (int i = 0; i < this.menuItemCount; ++i) {
                graphics.drawImage(this.menuItemImages[i], this.menuCenterX, itemY, Graphics.HCENTER | Graphics.VCENTER);
                if (this.selectedIndex == i) {
                    // The left arrow's centre lies 5 pixels plus half an arrow width left of the
                    // item's left edge; the right arrow mirrors it. For an item 192 wide centred
                    // at 120 with a 10-wide arrow, the left arrow's centre is at 24 - 5 - 5 = 14.
                    graphics.drawImage(this.selectorImage, this.menuCenterX - (this.menuItemImages[i].getWidth() / 2 + 5) - this.selectorImage.getWidth() / 2, itemY, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(this.selectorImage, this.menuCenterX + this.menuItemImages[i].getWidth() / 2 + this.selectorImage.getWidth() / 2 + 5, itemY, Graphics.HCENTER | Graphics.VCENTER);
                }
                // Each step adds the gap and the item height, so every item stays centred on its
                // own row.
                itemY = itemY + this.menuGap + this.menuItemImages[i].getHeight();
            }
            this.overlay.setFullAdMode(false);
            this.overlay.paintBanner(graphics, 0, 0);
            return;
        }
        if (this.state == this.statePlay) {
            this.textPanel.draw(graphics);
            // TextPanel.draw leaves the clip at the panel's view, so it is widened again before
            // the banner and back button are drawn.
            graphics.setClip(0, 0, this.canvasWidth, this.canvasHeight);
            this.overlay.setFullAdMode(false);
            this.overlay.paintBanner(graphics, 0, 0);
            if (!AdventureWithTed.isNokiaAsha501()) {
                graphics.drawImage(this.backButtonImage, this.canvasWidth, this.canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
            return;
        }
        if (this.state == this.stateHelp) {
            graphics.setColor(0xFFFFFF);
            this.textPanel.draw(graphics);
            graphics.setClip(0, 0, this.canvasWidth, this.canvasHeight);
            this.overlay.setFullAdMode(false);
            this.overlay.paintBanner(graphics, 0, 0);
            if (!AdventureWithTed.isNokiaAsha501()) {
                graphics.drawImage(this.backButtonImage, this.canvasWidth, this.canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
            return;
        }
        if (this.state == this.stateInfo) {
            graphics.setColor(0xFFFFFF);
            // The block starts two font heights above the centre, and rows are a font height plus
            // 5 apart; with a 12-pixel font on 320 the rows are at 136, 153, 170 and 187, and the
            // link row is at 204.
            int infoTop = this.canvasHeight / 2 - (this.font.getHeight() << 1);
            graphics.drawString(AppInfo.title, this.canvasWidth / 2, infoTop, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(AppInfo.subtitle, this.canvasWidth / 2, infoTop + this.font.getHeight() + 5, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("Developed By", this.canvasWidth / 2, infoTop + 2 * (this.font.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(AppInfo.developer, this.canvasWidth / 2, infoTop + 3 * (this.font.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            // Index 2 is the privacy link on this screen, so it gets the highlighted image; both
            // images have the same scaled size.
            if (this.selectedIndex == 2) {
                graphics.drawImage(this.privacySelectedImage, this.canvasWidth / 2, infoTop + 4 * (this.font.getHeight() + 5) + this.privacySelectedImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                graphics.drawImage(this.privacyImage, this.canvasWidth / 2, infoTop + 4 * (this.font.getHeight() + 5) + this.privacySelectedImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (!AdventureWithTed.isNokiaAsha501()) {
                graphics.drawString("Back", this.canvasWidth, this.canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
            this.overlay.setFullAdMode(false);
            this.overlay.paintBanner(graphics, 0, 0);
            if (!AdventureWithTed.isNokiaAsha501()) {
                graphics.drawImage(this.backButtonImage, this.canvasWidth, this.canvasHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
            return;
        }
        if (this.state == this.stateAd) {
            this.overlay.setBackgroundColor(-16736780);
            // Only this state switches the overlay to full-ad mode; every other state turns it off
            // before painting the banner.
            this.overlay.setFullAdMode(true);
            // once the full-screen ad is done, move on to the pending screen
            boolean adShowing = this.overlay.paintFullAd(graphics);
            if (!adShowing) {
                // The close code is passed through; advanceState uses it only when the game screen
                // owns the ad.
                this.advanceState(AdManager.closeAction);
            }
        }
    }

    /**
     * Hit-tests a tap against the rectangles paint draws for the current state and turns hits into
     * the key codes keyPressed handles.
     */
    protected final void pointerPressed(int x, int y) {
        int linkCenterY;
        // Each press starts a new gesture: the drag count restarts and later drags measure from
        // this Y.
        this.pointerY = y;
        this.dragCount = 0;
        // The link rectangle uses the same infoTop and row formula as paint, so the two must be
        // changed together.
        if (this.state == this.stateInfo && x > this.canvasWidth / 2 - this.privacySelectedImage.getWidth() / 2 && x < this.canvasWidth / 2 + this.privacySelectedImage.getWidth() / 2 && y > (linkCenterY = this.canvasHeight / 2 - (this.font.getHeight() << 1) + (4 * (this.font.getHeight() + 5) + this.privacySelectedImage.getHeight() / 2)) - this.privacySelectedImage.getHeight() / 2 && y < linkCenterY + this.privacySelectedImage.getHeight() / 2) {
            AdventureWithTed.midlet.iOpenUrl(GameTexts.privacyPolicyUrl);
        }
        // These rectangles match the touch layout and are tested in the menu state whether or not
        // touchMode is set; the play box is checked first, then the bottom icon row, then the exit
        // icon.
        if (this.state == this.stateMenu) {
            if (y > this.canvasHeight / 2 - this.playImage.getHeight() / 2 && y < this.canvasHeight / 2 + this.playImage.getHeight() / 2) {
                if (x > this.canvasWidth / 2 - this.playImage.getWidth() / 2 && x < this.canvasWidth / 2 + this.playImage.getWidth() / 2) {
                    // Play maps to index 0, which opens the game canvas.
                    this.selectedIndex = 0;
                    this.keyPressed(-5);
                }
            } else if (y > this.canvasHeight - this.overlay.getBottomHeight() - this.helpImage.getHeight() && y < this.canvasHeight - this.overlay.getBottomHeight()) {
                if (x > 0 && x < this.helpImage.getWidth()) {
                    // Help is index 2 and info index 3, the same indices the list menu uses.
                    this.selectedIndex = 2;
                    this.keyPressed(-5);
                } else if (x > this.helpImage.getWidth() + this.helpImage.getWidth() / 2 && x < 2 * this.helpImage.getWidth() + this.helpImage.getWidth() / 2) {
                    this.selectedIndex = 3;
                    this.keyPressed(-5);
                }
            } else if (y > 0 && y < this.exitImage.getHeight() && x > this.canvasWidth - this.exitImage.getWidth() && x < this.canvasWidth) {
                this.selectedIndex = 4;
                this.keyPressed(-5);
                // Returning skips the repaint and the forwarding to the overlay once the midlet is
                // stopping.
                return;
            }
        }
        // A tap in the bottom-right box the size of backButtonImage acts as the -7 key in any
        // state, unless isNokiaAsha501() is true.
        if (!(AdventureWithTed.isNokiaAsha501() || y <= this.canvasHeight - this.backButtonImage.getHeight() || y >= this.canvasHeight || x <= this.canvasWidth - this.backButtonImage.getWidth() || x >= this.canvasWidth)) {
            this.keyPressed(-7);
            // Clears banner focus after going back.
            this.overlay.selectBanner(false, false);
            return;
        }
        this.repaint();
        // Taps that hit nothing above, or only the menu's play or icons, are also passed to the
        // overlay, so banner taps reach the ad manager.
        this.overlay.pointerPressed(x, y);
    }

    protected final void pointerDragged(int x, int y) {
        ++this.dragCount;
        // every fourth drag event acts as an up/down key press
        if (this.dragCount % 4 == 0) {
            // Direction is measured from the press Y, not from the previous drag, so once past the
            // start point the scrolling keeps the same direction.
            if (this.pointerY > y) {
                this.keyPressed(-1);
            } else {
                this.keyPressed(-2);
            }
        }
    }

    /**
     * Handles keys for each state in turn; after that, -7 returns to the menu from any state, and
     * every key ends with a repaint and is forwarded to the overlay.
     */
    protected final void keyPressed(int keyCode) {
        if (this.state == this.stateMenu) {
            if (keyCode == -1) {
                // Going up steps down to -1, which focuses the top banner. From -1 it wraps to 5.
                this.selectedIndex = this.selectedIndex <= -1 ? 5 : --this.selectedIndex;
                if (this.selectedIndex == -1) {
                    this.overlay.selectBanner(true, false);
                } else if (this.selectedIndex == 5) {
                    this.overlay.selectBanner(false, true);
                } else {
                    this.overlay.selectBanner(false, false);
                }
            } else if (keyCode == -2) {
                // Down wraps from 6 to 0: 5 focuses the bottom banner and 6 the top one, so from
                // item 4 it goes 5, 6, then 0.
                this.selectedIndex = this.selectedIndex >= this.menuItemCount + 1 ? 0 : ++this.selectedIndex;
                if (this.selectedIndex == 5) {
                    this.overlay.selectBanner(false, true);
                } else if (this.selectedIndex == 6) {
                    this.overlay.selectBanner(true, false);
                } else {
                    this.overlay.selectBanner(false, false);
                }
            } else if (keyCode == -5) {
                // -5 activates the focused item; the banner indices -1, 5 and 6 match no branch
                // here.
                if (this.selectedIndex == 0) {
                    // Index 0 leaves for the game canvas directly, without the ad state.
                    this.midlet.callGameCanvas();
                } else if (this.selectedIndex == 1) {
                    // The text is loaded before the ad state, so the panel is ready when
                    // advanceState reveals the screen.
                    this.pendingState = this.statePlay;
                    this.state = this.stateAd;
                    this.textPanel.setText(GameTexts.playText);
                    // Centres the text vertically: on 320 pixels with 10 lines of 15 pixels, the
                    // origin is 160 - 75 = 85.
                    this.textPanel.setOrigin(Bullet.percent(this.canvasWidth, 2), this.canvasHeight / 2 - this.textPanel.getTextHeight() / 2);
                } else if (this.selectedIndex == 2) {
                    this.pendingState = this.stateHelp;
                    this.state = this.stateAd;
                    this.textPanel.setText(GameTexts.helpText);
                    this.textPanel.setOrigin(Bullet.percent(this.canvasWidth, 2), this.canvasHeight / 2 - this.textPanel.getTextHeight() / 2);
                } else if (this.selectedIndex == 3) {
                    // Info has no panel text; paint draws its lines directly.
                    this.pendingState = this.stateInfo;
                    this.state = this.stateAd;
                } else if (this.selectedIndex == 4) {
                    this.midlet.midpStop();
                }
            }
        } else if (this.state == this.statePlay || this.state == this.stateHelp) {
            // In the text screens, up scrolls and always focuses the top banner, and down scrolls
            // and always focuses the bottom one; selectedIndex is simply set to 1 or 2.
            if (keyCode == -1) {
                this.textPanel.scrollUp();
                this.selectedIndex = 1;
                if (this.selectedIndex == 1) {
                    this.overlay.selectBanner(true, false);
                } else {
                    this.overlay.selectBanner(false, false);
                }
            } else if (keyCode == -2) {
                this.textPanel.scrollDown();
                this.selectedIndex = 2;
                if (this.selectedIndex == 2) {
                    this.overlay.selectBanner(false, true);
                } else {
                    this.overlay.selectBanner(false, false);
                }
            }
        } else if (this.state == this.stateInfo) {
            if (keyCode == -1) {
                // Info cycles 1 to 3: 1 is the top banner, 2 the privacy link and 3 the bottom
                // banner. Up from 1 wraps to 3, and down from 3 wraps to 1. On entry the index is
                // still 3 from the menu.
                this.selectedIndex = this.selectedIndex <= 1 ? 3 : --this.selectedIndex;
                if (this.selectedIndex == 1) {
                    this.overlay.selectBanner(true, false);
                } else if (this.selectedIndex == 3) {
                    this.overlay.selectBanner(false, true);
                } else {
                    this.overlay.selectBanner(false, false);
                }
            } else if (keyCode == -2) {
                this.selectedIndex = this.selectedIndex >= 3 ? 1 : ++this.selectedIndex;
                if (this.selectedIndex == 1) {
                    this.overlay.selectBanner(true, false);
                } else if (this.selectedIndex == 3) {
                    this.overlay.selectBanner(false, true);
                } else {
                    this.overlay.selectBanner(false, false);
                }
            } else if (keyCode == -5) {
                if (this.selectedIndex == 2) {
                    AdventureWithTed.midlet.iOpenUrl(GameTexts.privacyPolicyUrl);
                }
            }
        }
        // Checked after the state branch, so it works in every state, the menu included; it resets
        // to the menu and calls callMainCanvas.
        if (keyCode == -7) {
            this.state = this.stateMenu;
            this.midlet.callMainCanvas();
        }
        this.repaint();
        // Forwarded after the repaint, so the overlay sees every key, including the ones handled
        // above.
        this.overlay.keyPressed(keyCode);
    }

    // full-screen translucent white overlay
    private Image createFadeImage() {
        // One int per pixel, so a 240x320 canvas needs 76,800 entries.
        int[] pixels = new int[this.canvasWidth * this.canvasHeight];
        int i = pixels.length;
        // Fills from the last index down to 0; the true flag in createRGBImage keeps each pixel's
        // alpha.
        while (i-- != 0) {
            pixels[i] = 1426063615;
        }
        return Image.createRGBImage(pixels, this.canvasWidth, this.canvasHeight, true);
    }

    /**
     * This is called when the full ad closes. A fullAdOwner of 2 means the ad belongs to the
     * game screen, so the call is passed on there.
     */
    public final void advanceState(int code) {
        if (AdventureWithTed.midlet.fullAdOwner == 2) {
            GameScreen.instance.advanceState(code);
            return;
        }
        // Only the three text screens are accepted as targets; any other pendingState leaves state
        // as it was.
        if (this.pendingState == this.statePlay) {
            this.state = this.statePlay;
        } else if (this.pendingState == this.stateHelp) {
            this.state = this.stateHelp;
        } else if (this.pendingState == this.stateInfo) {
            this.state = this.stateInfo;
        }
        // After this, a second close matches none of the targets above and does not switch again.
        this.pendingState = -1;
        this.repaint();
    }

    /**
     * Public repaint hook for callers outside the canvas.
     */
    public final void refresh() {
        this.repaint();
    }

    /**
     * The BACK command acts like -7 from a sub-screen and stops the midlet from the menu.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            if (this.state != this.stateMenu) {
                this.keyPressed(-7);
            } else {
                this.midlet.midpStop();
            }
        }
    }
}
