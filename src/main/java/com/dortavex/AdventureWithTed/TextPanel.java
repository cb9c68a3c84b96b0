/*
 * Scrollable text box used by the menu's text screens. setViewSize fixes the box and the width
 * text wraps to, setText splits a string into lines and sizes the scroll bar, and draw paints the
 * lines, shifted by the scroll offset, inside a clipped area at the origin. scrollUp and
 * scrollDown move the offset by 25 pixels within the content. setViewSize must come before
 * setText, because wrapping and the thumb size use textWidth and visibleHeight.
 */
package com.dortavex.AdventureWithTed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPanel {
    private int scrollBarWidth = 4;
    private int scrollBarHeight = 0;
    private int scrollBarY = 0;
    private int scrollBarColor = 255;
    private int padding = 1;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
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

    public final void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        // Text width leaves room for padding and margin on both sides plus the bar: a 230-wide
        // view gives 230 - 2 - 2 - 4 = 222.
        this.textWidth = width - 2 * this.padding - 2 * this.margin - this.scrollBarWidth;
        // The visible height loses padding and margin at the top and bottom, 4 pixels in all.
        this.visibleHeight = height - 2 * this.padding - 2 * this.margin;
    }

    public final void setOrigin(int x, int y) {
        this.originX = x;
        this.originY = y;
    }

    public final void draw(Graphics graphics) {
        // Both translations are undone in reverse order at the end, so the caller's origin comes
        // back; the clip stays at the panel's view.
        graphics.translate(this.originX, this.originY);
        graphics.setColor(this.textColor);
        graphics.setFont(this.font);
        graphics.translate(this.padding + this.margin, this.padding + this.margin);
        graphics.setClip(0, 0, this.textWidth, this.visibleHeight);
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                // Line i sits at i times (font height + 2) minus scrollOffset; lines outside the
                // clip are cut off rather than skipped.
                graphics.drawString(this.lines[i], 0, i * (this.font.getHeight() + this.lineSpacing) - this.scrollOffset, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
        // the scroll bar is only drawn when the text does not fit
        if (this.scrollBarHeight < this.viewHeight - 15) {
            graphics.setColor(this.scrollBarColor);
            // The bar sits in the strip just right of the text, inside the view clip.
            graphics.fillRect(this.textWidth, this.scrollBarY, this.scrollBarWidth, this.scrollBarHeight);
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

    public final int getTextHeight() {
        // lines is null until setText runs, so this must come after it.
        return this.lines.length * (this.font.getHeight() + this.lineSpacing);
    }

    private void scrollBy(int distance) {
        this.scrollOffset += distance;
        // Clamps the offset to 0 through contentHeight - visibleHeight; when the content fits, the
        // max keeps it at 0.
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
        } else if (this.scrollOffset > this.contentHeight - this.visibleHeight) {
            this.scrollOffset = Math.max(0, this.contentHeight - this.visibleHeight);
        }
        // Maps the offset onto the track: offset 100 in 400 of content with a 200 view gives 50.
        this.scrollBarY = this.visibleHeight * this.scrollOffset / this.contentHeight;
    }

    // word-wraps the text to the panel width; a "!" after a space forces a line break
    public final void setText(String text) {
        String nextChar = "";
        String marker = "!";
        Vector lineVector = new Vector();
        StringBuffer line = new StringBuffer();
        int wordStart = 0;
        // The first word ends at the first space, or at the end when there is none.
        int wordEnd = text.indexOf(' ');
        if (wordEnd == -1) {
            wordEnd = text.length();
        }
        int lineWidth = 0;
        int spaceWidth = this.font.stringWidth(" ");
        do {
            String word = text.substring(wordStart, wordEnd);
            // The character after the space is checked only while at least 3 characters remain.
            // Otherwise there is no marker.
            nextChar = "";
            if (wordEnd < text.length() - 3) {
                nextChar = text.substring(wordEnd + 1, wordEnd + 2);
            }
            int wordWidth = this.font.stringWidth(word);
            lineWidth += wordWidth;
            if (line.length() > 0) {
                lineWidth += spaceWidth;
            }
            // A word starts a new line when it and its space would pass textWidth on a non-empty
            // line, or when a marker follows it; a word too wide on its own still goes on an empty
            // line.
            if (line.length() > 0 && lineWidth > this.textWidth || marker.equalsIgnoreCase(nextChar)) {
                // With a marker, the word ends the current line; otherwise it opens the next one.
                if (marker.equalsIgnoreCase(nextChar)) {
                    if (line.length() > 0) {
                        line.append(' ');
                    }
                    line.append(word);
                }
                lineVector.addElement(line.toString());
                line.setLength(0);
                if (!marker.equalsIgnoreCase(nextChar)) {
                    line.append(word);
                }
                lineWidth = wordWidth;
            } else {
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            if (wordEnd == text.length()) break;
            // After a marker, both the space and the marker character are skipped.
            wordStart = marker.equalsIgnoreCase(nextChar) ? wordEnd + 2 : wordEnd + 1;
            wordEnd = text.indexOf(' ', wordStart);
            if (wordEnd != -1) continue;
            wordEnd = text.length();
        } while (true);
        // Adds the last partial line; empty text still yields one empty line.
        if (line.length() > 0 || lineVector.size() == 0) {
            lineVector.addElement(line.toString());
        }
        this.lines = new String[lineVector.size()];
        lineVector.copyInto(this.lines);
        this.contentHeight = this.lines.length * (this.lineSpacing + this.font.getHeight());
        // The thumb height is visible squared over content, capped at visible. For example,
        // 200*200/400 = 100. Empty text still makes one line, so contentHeight is not zero.
        this.scrollBarHeight = Math.min(this.visibleHeight, this.visibleHeight * this.visibleHeight / this.contentHeight);
        // New text always starts scrolled to the top.
        this.scrollBarY = 0;
        this.scrollOffset = 0;
    }
}
