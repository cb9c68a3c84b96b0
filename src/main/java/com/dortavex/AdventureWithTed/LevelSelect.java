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
    private int unlockedLevel;
    private int boxSize;
    private int boxTop;
    public int selectedIndex = 0;

    public LevelSelect(int n, int n2, int n3, int n4, int n5) {
        this.screenWidth = n;
        this.screenHeight = n2;
        this.mapRows = n3;
        this.mapColumns = n4;
        this.levelCount = n5;
        this.unlockedLevel = LevelSelect.getUnlockedLevel();
        this.boxSize = n / 5;
        this.boxTop = n2 / 2 - this.boxSize;
    }

    public final void setLevelCount(int n) {
        this.levelCount = n;
    }

    public final void paint(Graphics graphics) {
        for (int i2 = 0; i2 < this.levelCount; ++i2) {
            int n = i2 % 5 * this.boxSize + 4;
            int n2 = this.boxTop + i2 / 5 * this.boxSize + 4;
            int n3 = this.boxSize - 8;
            graphics.setColor(i2 < this.unlockedLevel ? 0x2060C0 : 0x606060);
            graphics.fillRect(n, n2, n3, n3);
            graphics.setColor(0xFFFFFF);
            graphics.drawString(String.valueOf(i2 + 1), n + n3 / 2, n2 + 2, 17);
            // a locked level is crossed out
            if (i2 >= this.unlockedLevel) {
                graphics.drawLine(n, n2, n + n3, n2 + n3);
                graphics.drawLine(n + n3, n2, n, n2 + n3);
            }
            if (i2 == this.selectedIndex) {
                graphics.setColor(0xFFD000);
                graphics.drawRect(n - 2, n2 - 2, n3 + 4, n3 + 4);
                graphics.drawRect(n - 3, n2 - 3, n3 + 6, n3 + 6);
            }
        }
    }

    public final void handleKey(int n) {
        int n2 = this.selectedIndex;
        if (n == -3) {
            --n2;
        } else if (n == -4) {
            ++n2;
        } else if (n == -1) {
            n2 -= 5;
        } else if (n == -2) {
            n2 += 5;
        } else if (n == -5) {
            this.startLevel();
        }
        if (n2 >= 0 && n2 < this.unlockedLevel) {
            this.selectedIndex = n2;
        }
    }

    public final void handlePointer(int n, int n2) {
        if (n2 < this.boxTop) {
            return;
        }
        int n3 = (n2 - this.boxTop) / this.boxSize * 5 + n / this.boxSize;
        if (n < 5 * this.boxSize && n3 < this.levelCount && n3 < this.unlockedLevel) {
            this.selectedIndex = n3;
            this.startLevel();
        }
    }

    // the same steps GameScreen takes to load the next level
    private void startLevel() {
        int[][] nArray = new LevelLoader().load("/res/level/level_" + (this.selectedIndex + 1) + ".txt", this.mapColumns, this.mapRows);
        GameScreen.instance.loadLevel(nArray);
        GameScreen.instance.clearSpawnTiles(nArray);
        GameScreen.gameState = 1;
    }

    public static int getUnlockedLevel() {
        int n = 1;
        try {
            RecordStore recordStore = RecordStore.openRecordStore("level", true);
            if (recordStore.getNumRecords() > 0) {
                n = recordStore.getRecord(1)[0];
            }
            recordStore.closeRecordStore();
        }
        catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
        }
        return n;
    }

    public static void setUnlockedLevel(int n) {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("level", true);
            byte[] byArray = new byte[]{(byte) n};
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, byArray, 0, 1);
            } else {
                recordStore.addRecord(byArray, 0, 1);
            }
            recordStore.closeRecordStore();
        }
        catch (RecordStoreException recordStoreException) {
            recordStoreException.printStackTrace();
        }
    }
}
