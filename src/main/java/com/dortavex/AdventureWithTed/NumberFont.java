package com.dortavex.AdventureWithTed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * HUD text: light characters over a dark shadow, spaced by a given gap.
 */
public final class NumberFont {
    private Font font;

    public NumberFont(int screenWidth) {
        // large on screens 240 pixels wide or more, medium below
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, screenWidth >= 240 ? Font.SIZE_LARGE : Font.SIZE_MEDIUM);
    }

    /**
     * gap is added after each character's own width. shadow offsets the dark copy right and down;
     * it is drawn first so the light character covers it.
     */
    public final void drawText(Graphics graphics, String text, int x, int y, int gap, int shadow) {
        graphics.setFont(this.font);
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            graphics.setColor(0x202020);
            graphics.drawChar(c, x + shadow, y + shadow, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xFFFFFF);
            graphics.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
            x += this.font.charWidth(c) + gap;
        }
    }
}
