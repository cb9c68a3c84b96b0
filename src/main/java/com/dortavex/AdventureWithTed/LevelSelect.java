/*
 * Lays out the level grid and turns keys or taps into a chosen level. The highest unlocked level
 * is read once from the "level" record store in the constructor, so a later unlock shows up only
 * in a new LevelSelect. Keys only move the highlight within unlocked levels. Fire, or a tap on an
 * unlocked box, loads that level's text file through LevelLoader into GameScreen.instance and then
 * sets the game state.
 */
package com.dortavex.AdventureWithTed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.GameScreen;

/**
 * Level select: one box per level, five to a row. Only levels up to the highest unlocked one,
 * which is kept in a RecordStore, can be chosen.
 */
public final class LevelSelect {
    private int screenWidth;
    private int screenHeight;
    private int mapRows;
    private int mapColumns;
    private int levelCount;
    /**
     * Number of levels that may be played, counted from level 1; index i is open when i is less
     * than this.
     */
    private int unlockedLevel;
    private int boxSize;
    private int boxTop;
    public int selectedIndex = 0;

    public LevelSelect(int screenWidth, int screenHeight, int mapRows, int mapColumns, int levelCount) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.mapRows = mapRows;
        this.mapColumns = mapColumns;
        this.levelCount = levelCount;
        this.unlockedLevel = LevelSelect.getUnlockedLevel();
        // Five boxes span the full width, and the first row starts one box height above the
        // vertical middle. On a 240x320 screen, boxSize is 48 and boxTop is 112.
        this.boxSize = screenWidth / 5;
        this.boxTop = screenHeight / 2 - this.boxSize;
    }

    public final void setLevelCount(int levelCount) {
        this.levelCount = levelCount;
    }

    public final void paint(Graphics graphics) {
        for (int i = 0; i < this.levelCount; ++i) {
            // With a box size of 48, index 7 falls in column 2 and row 1, so the box starts at x
            // 100 and y 164. The 4-pixel margin on each side makes it 40 pixels square.
            int boxX = i % 5 * this.boxSize + 4;
            int boxY = this.boxTop + i / 5 * this.boxSize + 4;
            int innerSize = this.boxSize - 8;
            graphics.setColor(i < this.unlockedLevel ? 0x2060C0 : 0x606060);
            graphics.fillRect(boxX, boxY, innerSize, innerSize);
            graphics.setColor(0xFFFFFF);
            graphics.drawString(String.valueOf(i + 1), boxX + innerSize / 2, boxY + 2, Graphics.TOP | Graphics.HCENTER);
            // a locked level is crossed out
            if (i >= this.unlockedLevel) {
                graphics.drawLine(boxX, boxY, boxX + innerSize, boxY + innerSize);
                graphics.drawLine(boxX + innerSize, boxY, boxX, boxY + innerSize);
            }
            if (i == this.selectedIndex) {
                graphics.setColor(0xFFD000);
                graphics.drawRect(boxX - 2, boxY - 2, innerSize + 4, innerSize + 4);
                graphics.drawRect(boxX - 3, boxY - 3, innerSize + 6, innerSize + 6);
            }
        }
    }

    /**
     * Codes -3, -4, -1, -2 and -5 are read as left, right, up, down and fire. Up and down move a
     * whole row of five. A move that would leave the range 0 to unlockedLevel-1 is dropped, so
     * pressing left on the first box does nothing.
     */
    public final void handleKey(int keyCode) {
        int index = this.selectedIndex;
        if (keyCode == -3) {
            --index;
        } else if (keyCode == -4) {
            ++index;
        } else if (keyCode == -1) {
            index -= 5;
        } else if (keyCode == -2) {
            index += 5;
        } else if (keyCode == -5) {
            this.startLevel();
        }
        if (index >= 0 && index < this.unlockedLevel) {
            this.selectedIndex = index;
        }
    }

    public final void handlePointer(int x, int y) {
        if (y < this.boxTop) {
            return;
        }
        // On a 240x320 screen, a tap at (130, 180) gives row 1 and column 2, so index 7. The x
        // check rejects taps in the strip to the right of the fifth box. A tap on a box's margin
        // still counts as that box.
        int index = (y - this.boxTop) / this.boxSize * 5 + x / this.boxSize;
        if (x < 5 * this.boxSize && index < this.levelCount && index < this.unlockedLevel) {
            this.selectedIndex = index;
            this.startLevel();
        }
    }

    // the same steps GameScreen takes to load the next level
    private void startLevel() {
        // Level numbers in file names start at 1, so index 0 loads level_1.txt. The loader takes
        // columns before rows.
        int[][] map = new LevelLoader().load("/res/level/level_" + (this.selectedIndex + 1) + ".txt", this.mapColumns, this.mapRows);
        GameScreen.instance.loadLevel(map);
        GameScreen.instance.clearSpawnTiles(map);
        // The state changes only after the new map has been handed to the game screen.
        GameScreen.gameState = 1;
    }

    /**
     * Returns 1 when the store has no record or cannot be opened. Record ID 1 is the first record
     * ever added to a record store. The byte is read as a signed value.
     */
    public static int getUnlockedLevel() {
        int level = 1;
        try {
            RecordStore recordStore = RecordStore.openRecordStore("level", true);
            if (recordStore.getNumRecords() > 0) {
                level = recordStore.getRecord(1)[0];
            }
            recordStore.closeRecordStore();
        }
        catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
        }
        return level;
    }

    public static void setUnlockedLevel(int level) {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("level", true);
            // The level is stored as a single byte. Record 1 is overwritten if the store has any
            // record; otherwise the first addRecord creates it with ID 1.
            byte[] record = new byte[]{(byte) level};
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, record, 0, 1);
            } else {
                recordStore.addRecord(record, 0, 1);
            }
            recordStore.closeRecordStore();
        }
        catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
        }
    }
}
