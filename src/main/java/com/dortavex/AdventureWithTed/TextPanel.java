package com.dortavex.AdventureWithTed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text box that clips and scrolls. The call order is setViewSize, then setText, then draw or
 * scroll; setText reads textWidth and visibleHeight.
 */
public final class TextPanel {
    private int scrollBarWidth = 4;
    private int scrollBarHeight = 0;
    private int scrollBarY = 0;
    private int scrollBarColor = 255;
    private int padding = 1;
    private Font font = Font.getFont(32, 0, 8);
    private int textColor = 0xFFFFFF;
    private int margin = 1;
    private int lineSpacing = 2;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int textWidth = 0;
    private int visibleHeight = 0;
    private int scrollOffset = 0;
    private int contentHeight = 0;
    private String[] lines = null;
    private int originX;
    private int originY;

    public final void setViewSize(int n, int n2) {
        this.viewWidth = n;
        this.viewHeight = n2;
        // Padding and margin are taken off both sides, and the scroll bar off once. For example,
        // 230 - 2 - 2 - 4 = 222.
        this.textWidth = n - 2 * this.padding - 2 * this.margin - this.scrollBarWidth;
        this.visibleHeight = n2 - 2 * this.padding - 2 * this.margin;
    }

    public final void setOrigin(int n, int n2) {
        this.originX = n;
        this.originY = n2;
    }

    public final void draw(Graphics graphics) {
        int n;
        // The translations are undone in reverse at the end. The clip is left at view size, so
        // callers reset it afterwards.
        graphics.translate(this.originX, this.originY);
        graphics.setColor(this.textColor);
        graphics.setFont(this.font);
        graphics.translate(this.padding + this.margin, this.padding + this.margin);
        graphics.setClip(0, 0, this.textWidth, this.visibleHeight);
        if (this.lines != null) {
            for (int i2 = 0; i2 < this.lines.length; ++i2) {
                // A line's y is its index times (font height + 2), minus the scroll offset. The
                // clip hides lines that fall outside.
                graphics.drawString(this.lines[i2], 0, i2 * (this.font.getHeight() + this.lineSpacing) - this.scrollOffset, 20);
            }
        }
        graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
        // the scroll bar is only drawn when the text does not fit
        if ((n = this.scrollBarHeight) < this.viewHeight - 15) {
            graphics.setColor(this.scrollBarColor);
            graphics.fillRect(this.textWidth, this.scrollBarY, this.scrollBarWidth, n);
        }
        graphics.translate(-(this.padding + this.margin), -(this.padding + this.margin));
        graphics.translate(-this.originX, -this.originY);
    }

    public final void scrollDown() {
        this.scrollBy(25);
    }

    public final void scrollUp() {
        this.scrollBy(-25);
    }

    /**
     * lines must already be set by setText; before that it is null.
     */
    public final int getTextHeight() {
        int n = 0;
        return n = this.lines.length * (this.font.getHeight() + this.lineSpacing);
    }

    private void scrollBy(int n) {
        // The offset is kept within 0 and contentHeight - visibleHeight. When the content is
        // shorter than the view, it stays at 0.
        this.scrollOffset += n;
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
        } else if (this.scrollOffset > this.contentHeight - this.visibleHeight) {
            this.scrollOffset = Math.max(0, this.contentHeight - this.visibleHeight);
        }
        int n2 = this.contentHeight;
        // The thumb moves in proportion to the offset. For example, visible 200, content 400 and
        // offset 100 give a y of 50. contentHeight must not be zero here.
        this.scrollBarY = this.visibleHeight * this.scrollOffset / n2;
    }

    // word-wraps the text to the panel width; a "!" after a space forces a line break
    public final void setText(String string) {
        Font font = this.font;
        int n = this.textWidth;
        String string2 = "";
        String string3 = "!";
        Vector vector = new Vector();
        StringBuffer stringBuffer = new StringBuffer();
        int n2 = 0;
        int n3 = string.indexOf(32);
        if (n3 == -1) {
            n3 = string.length();
        }
        int n4 = 0;
        int n5 = font.stringWidth(" ");
        do {
            String string4 = string.substring(n2, n3);
            // The character after the space is checked only while at least 3 characters remain.
            // Otherwise there is no marker.
            string2 = "";
            if (n3 < string.length() - 3) {
                string2 = string.substring(n3 + 1, n3 + 2);
            }
            string2.trim();
            int n6 = font.stringWidth(string4);
            n4 += n6;
            if (stringBuffer.length() > 0) {
                n4 += n5;
            }
            // A line breaks when the next word would exceed the width, or on the marker. On the
            // marker the word ends the current line.
            if (stringBuffer.length() > 0 && n4 > n || string3.equalsIgnoreCase(string2)) {
                if (string3.equalsIgnoreCase(string2)) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append(' ');
                    }
                    stringBuffer.append(string4);
                }
                vector.addElement(stringBuffer.toString());
                stringBuffer.setLength(0);
                if (!string3.equalsIgnoreCase(string2)) {
                    stringBuffer.append(string4);
                }
                n4 = n6;
            } else {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(' ');
                }
                stringBuffer.append(string4);
            }
            if (n3 == string.length()) break;
            // On a marker, its character is skipped along with the space.
            n2 = string3.equalsIgnoreCase(string2) ? n3 + 2 : n3 + 1;
            n3 = string.indexOf(32, n2);
            if (n3 != -1) continue;
            n3 = string.length();
        } while (true);
        if (stringBuffer.length() > 0 || vector.size() == 0) {
            vector.addElement(stringBuffer.toString());
        }
        String[] stringArray = new String[vector.size()];
        vector.copyInto(stringArray);
        this.lines = stringArray;
        this.contentHeight = this.lines.length * (this.lineSpacing + this.font.getHeight());
        // The thumb height is visible squared over content, capped at visible. For example,
        // 200*200/400 = 100. Empty text still makes one line, so contentHeight is not zero.
        this.scrollBarHeight = Math.min(this.visibleHeight, this.visibleHeight * this.visibleHeight / this.contentHeight);
        this.scrollBarY = 0;
        this.scrollOffset = 0;
    }
}
