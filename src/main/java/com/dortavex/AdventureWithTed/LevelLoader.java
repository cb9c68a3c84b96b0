package com.dortavex.AdventureWithTed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a level file: one line per map row, one base-36 digit per cell (0 is empty, a-m are 10 to
 * 22). Cells the file does not hold stay 0.
 */
public final class LevelLoader {
    public final int[][] load(String path, int columns, int rows) {
        int[][] map = new int[rows][columns];
        int column = 0;
        int row = 0;
        try {
            InputStream inputStream = this.getClass().getResourceAsStream(path);
            int character;
            // Stops at the end of the file or once rows line breaks have been read. Later lines
            // are ignored.
            while ((character = inputStream.read()) != -1 && row < rows) {
                // 10 is '\n'. A '\r' before it lands in the else branch as a 0 cell, or is dropped
                // when the row is already full.
                if (character == 10) {
                    ++row;
                    column = 0;
                } else if (column < columns) {
                    // Characters past columns are dropped. A character that is not a base-36 digit
                    // gives -1 from Character.digit, and max turns it into 0.
                    map[row][column++] = Math.max(0, Character.digit((char) character, 36));
                }
            }
            inputStream.close();
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        return map;
    }
}
