package com.dortavex.AdventureWithTed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * HUD text: light characters over a dark shadow, spaced by a given gap.
 */
public final class NumberFont {
    private Font font;

    public NumberFont(int n) {
        // large on screens 240 pixels wide or more, medium below
        this.font = Font.getFont(0, 1, n >= 240 ? 16 : 0);
    }

    public final void drawText(Graphics graphics, String string, int n, int n2, int n3, int n4) {
        graphics.setFont(this.font);
        for (int i2 = 0; i2 < string.length(); ++i2) {
            char c = string.charAt(i2);
            graphics.setColor(0x202020);
            graphics.drawChar(c, n + n4, n2 + n4, 20);
            graphics.setColor(0xFFFFFF);
            graphics.drawChar(c, n, n2, 20);
            n += this.font.charWidth(c) + n3;
        }
    }
}
