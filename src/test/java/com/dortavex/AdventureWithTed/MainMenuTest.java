/*
 * Drives the app through the Emulator helpers from launch to the main menu and checks each menu
 * path by reading pixel colours from rendered frames and the platform calls recorded in calls.
 * toMenu and pastSplash bring a fresh start to the list menu. A frame is checked either at single
 * pixels against the colour constants or over the whole area between the banner bars with same.
 * The tests cover the splash animation, TextPanel line breaking, moving focus between items and
 * banners, the play and help texts, the info screen's privacy link, leaving the MIDlet and the
 * touch layout.
 */
package com.dortavex.AdventureWithTed;

import static com.dortavex.AdventureWithTed.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.GameScreen;

/** The start and the main menu's jobs (colours are those of the placeholder art). */
public class MainMenuTest {
    /**
     * Exact colours sought at chosen pixels, so a change to the art means changing these.
     */
    static final int LOGO = 0xF0C828, SPLASH = 0x1E5AA0, FIRST_ITEM = 0x3C8C3C, SELECTOR = 0xFFDC00;
    static final int PLAY_ICON = 0x28B428, BACK_BUTTON = 0x5A5A5A, PRIVACY = 0x46468C, PRIVACY_FOCUSED = 0xE6E65A;

    /**
     * A fresh start, past the splash, then key -5; the cast fails the test if that key did not
     * lead to a MainMenuCanvas.
     */
    static MainMenuCanvas toMenu() throws Exception {
        start();
        pastSplash();
        key(-5);
        return (MainMenuCanvas) current();
    }

    static int whitePixels(Image image) {
        // Counts text pixels in the left 190 columns from y 20 to 300, below the top banner and
        // above the bottom one.
        return textPixels(image, 0, 20, 190, 300);
    }

    /** Whether the two screens match between the banner bars. */
    static boolean same(Image a, Image b) {
        // Samples every second row and column of the 240-pixel width from y 20 up to 300, the band
        // the stub's two 20-pixel banners leave on a 320-pixel screen.
        for (int y = 20; y < 300; y += 2) {
            for (int x = 0; x < 240; x += 2) {
                if (pixel(a, x, y) != pixel(b, x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void splashShowsLogoThenPromptAndAKeyOpensTheListMenu() throws Exception {
        start();
        assertTrue(current() instanceof SplashCanvas);
        // A second splash, apart from the one on show, is painted by hand so each paint is one
        // animation step with no timer involved.
        SplashCanvas splash = new SplashCanvas(AdventureWithTed.midlet, true);
        Image image = Image.createImage(240, 320);
        int[] centre = new int[6];
        int[] bottom = new int[6];
        // Six paints: the centre shows the logo for two steps and then the splash colour, while
        // the bottom-left corner is unpainted (0) in steps one, two and six and splash-coloured in
        // steps three to five.
        for (int i = 0; i < 6; i++) {
            splash.paint(image.getGraphics());
            centre[i] = pixel(image, 120, 160);
            bottom[i] = pixel(image, 5, 315);
        }
        assertArrayEquals(new int[] {LOGO, LOGO, SPLASH, SPLASH, SPLASH, SPLASH}, centre);
        assertArrayEquals(new int[] {0, 0, SPLASH, SPLASH, SPLASH, 0}, bottom);
        // Key -2 on the splash also opens the menu, in key mode and with the first item (y 84)
        // selected.
        pastSplash();
        key(-2);
        assertTrue(current() instanceof MainMenuCanvas);
        // touchMode is static and only a tap, not a key, turns it on.
        assertFalse(MainMenuCanvas.touchMode);
        image = frame();
        assertEquals(FIRST_ITEM, pixel(image, 120, 84));
        assertEquals(SELECTOR, pixel(image, 13, 84));
    }

    @Test
    public void aLineBreakMarkerEndsTheLineAfterASpacedWordAndEmptyTextScrolls() throws Exception {
        start();
        TextPanel panel = new TextPanel();
        panel.setViewSize(230, 270);
        // A "!" after a space ends the line; the marker itself is dropped from both lines,
        // whatever word follows.
        panel.setText("Ted meets skeletons. !Help him");
        assertArrayEquals(new String[] {"Ted meets skeletons.", "Help him"}, (String[]) get(panel, "lines"));
        panel.setText("Ted meets skeletons. !Help me");
        assertArrayEquals(new String[] {"Ted meets skeletons.", "Help me"}, (String[]) get(panel, "lines"));
        // A single space gives nothing to scroll, so scrollDown must leave the offset at 0.
        panel.setText(" ");
        panel.scrollDown();
        assertEquals(0, getInt(panel, "scrollOffset"));
    }

    @Test
    public void upAndDownMoveTheSelectionThenTheBannerFocus() throws Exception {
        toMenu();
        // Items are 38 pixels apart: the selector moves from y 84 to y 122.
        key(-2);
        Image image = frame();
        assertEquals(SELECTOR, pixel(image, 13, 122));
        assertNotEquals(SELECTOR, pixel(image, 13, 84));
        // From item two, the first up returns to item one and the second leaves the list for the
        // top banner, whose white outline covers (0,0).
        key(-1);
        key(-1);
        image = frame();
        assertEquals(0xFFFFFF, pixel(image, 0, 0));
        assertNotEquals(SELECTOR, pixel(image, 13, 84));
        // Up from the top banner moves focus to the bottom banner (outline at y 300) and clears
        // the top outline.
        key(-1);
        image = frame();
        assertEquals(0xFFFFFF, pixel(image, 0, 300));
        assertNotEquals(0xFFFFFF, pixel(image, 0, 0));
        // Down from the bottom banner goes back to the top banner, and down again returns to item
        // one.
        key(-2);
        image = frame();
        assertEquals(0xFFFFFF, pixel(image, 0, 0));
        key(-2);
        image = frame();
        assertEquals(SELECTOR, pixel(image, 13, 84));
        assertNotEquals(0xFFFFFF, pixel(image, 0, 0));
    }

    /**
     * The text's first line, its title, stands just below the top bar and ends where the title
     * ends; the lines below it reach down to the last one above the bottom bar.
     */
    static void showsWholeText(Image image, String title) throws Exception {
        // Reads the text panel's private fields, so the current screen must hold a TextPanel in
        // textPanel.
        TextPanel panel = (TextPanel) get(current(), "textPanel");
        String[] lines = (String[]) get(panel, "lines");
        Font font = (Font) get(panel, "font");
        int top = 20;
        int bottom = 299;
        // Scans down from y 20 and up from y 299 to the first rows holding text, then left from x
        // 239 over the first line's 8 rows to find where the title ends.
        while (textPixels(image, 0, top, 240, top + 1) == 0) {
            top++;
        }
        while (textPixels(image, 0, bottom, 240, bottom + 1) == 0) {
            bottom--;
        }
        int end = 239;
        while (textPixels(image, end, top, end + 1, top + 8) == 0) {
            end--;
        }
        assertEquals(title, lines[0]);
        // The text must leave at least one free row below the top bar and above the bottom bar.
        assertTrue(top > 21 && bottom < 298);
        // The text starts at x 6, so the title's last ink lies past the width of all but its last
        // letter and before its full width; for "Help" that is between 6 + width("Hel") and 6 +
        // width("Help").
        assertTrue(end >= 6 + font.stringWidth(title.substring(0, title.length() - 1)) && end < 6 + font.stringWidth(title));
        // The drawn span must reach all lines but one: the text height less one average line
        // height, text height / line count.
        assertTrue(bottom - top >= panel.getTextHeight() - panel.getTextHeight() / lines.length);
    }

    @Test
    public void playAndHelpTextsScrollAndBackReturnsToTheMenu() throws Exception {
        toMenu();
        Image menu = frame();
        // Down then key -5 opens the second item; the first frame after it is dropped and only the
        // second is checked.
        key(-2);
        key(-5);
        frame();
        Image play = frame();
        assertEquals(BACK_BUTTON, pixel(play, 235, 315));
        showsWholeText(play, "How to play");
        // Key -7 goes back, and the menu keeps item two selected.
        key(-7);
        Image back = frame();
        assertEquals(SELECTOR, pixel(back, 13, 122));
        key(-2);
        key(-5);
        frame();
        showsWholeText(frame(), "Help");
        key(-7);
        // The selection stays on the third item, so this frame differs from the first menu frame,
        // though item one is still drawn at y 84.
        assertFalse(same(menu, frame()));
        assertEquals(FIRST_ITEM, pixel(frame(), 120, 84));
    }

    @Test
    public void infoScreenHandsThePrivacyLinkToPlatformRequest() throws Exception {
        toMenu();
        // Three downs reach the fourth item, the info screen.
        for (int i = 0; i < 3; i++) {
            key(-2);
        }
        key(-5);
        frame();
        Image info = frame();
        // Monospace, plain, small font (MIDP constants 32, 0 and 8), matching the info text.
        Font font = Font.getFont(32, 0, 8);
        // The link's y: two font heights above the centre, four rows of height + 5, then 12; with
        // a font height of 12 that is 160 − 24 + 68 + 12 = 216.
        int linkY = 160 - 2 * font.getHeight() + 4 * (font.getHeight() + 5) + 12;
        assertEquals(PRIVACY, pixel(info, 120, linkY));
        assertTrue(whitePixels(info) > 100);
        // Up moves focus onto the link and changes its colour, and key -5 then passes the privacy
        // URL to platformRequest.
        key(-1);
        assertEquals(PRIVACY_FOCUSED, pixel(frame(), 120, linkY));
        key(-5);
        assertTrue(calls.contains("platformRequest " + GameTexts.privacyPolicyUrl));
        // Emptied so the tap's check can pass only through the tap.
        calls.removeAllElements();
        tap(120, linkY);
        assertTrue(calls.contains("platformRequest " + GameTexts.privacyPolicyUrl));
    }

    @Test
    public void lastItemEndsTheMidlet() throws Exception {
        toMenu();
        // Four downs reach the fifth and last item.
        for (int i = 0; i < 4; i++) {
            key(-2);
        }
        key(-5);
        assertTrue(calls.contains("notifyDestroyed"));
    }

    @Test
    public void backCommandOnTheAsha501MenuEndsTheMidlet() throws Exception {
        // Makes the menu run with this platform string; the finally block removes it so later
        // tests run without it.
        System.setProperty("microedition.platform", "Nokia501/14.0.4");
        try {
            MainMenuCanvas menu = toMenu();
            // Fires the menu's own backCommand through the display, as the device's back key
            // would.
            display().commandAction((Command) get(menu, "backCommand"), menu);
            sync();
            assertTrue(calls.contains("notifyDestroyed"));
        } finally {
            System.getProperties().remove("microedition.platform");
        }
    }

    @Test
    public void aTouchOpensTheTouchLayoutWhoseIconsAnswerTaps() throws Exception {
        start();
        pastSplash();
        // A tap rather than a key past the splash switches the menu to the touch layout.
        tap(120, 160);
        assertTrue(MainMenuCanvas.touchMode);
        Image menu = frame();
        assertEquals(PLAY_ICON, pixel(menu, 120, 160));
        // Icon taps: (10,280) opens help, (56,280) info, (230,310) goes back, (230,10) exits and
        // the centre plays.
        tap(10, 280);
        frame();
        Image help = frame();
        assertTrue(whitePixels(help) > 200);
        tap(230, 310);
        assertTrue(same(menu, frame()));
        tap(56, 280);
        frame();
        assertEquals(PRIVACY, pixel(frame(), 120, 160 - 2 * Font.getFont(32, 0, 8).getHeight() + 4 * (Font.getFont(32, 0, 8).getHeight() + 5) + 12));
        tap(230, 310);
        tap(230, 10);
        assertTrue(calls.contains("notifyDestroyed"));
        // A fresh start in touch mode: the first centre tap leaves the splash and the second, on
        // the play icon, opens the game.
        start();
        pastSplash();
        tap(120, 160);
        tap(120, 160);
        assertTrue(current() instanceof GameScreen);
    }
}
