package com.dortavex.AdventureWithTed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a level file: one line per map row, one base-36 digit per cell (0 is empty, a-m are 10 to
 * 22). Cells the file does not hold stay 0.
 */
public final class LevelLoader {
    public final int[][] load(String string, int n, int n2) {
        int[][] nArray = new int[n2][n];
        int n3 = 0;
        int n4 = 0;
        try {
            InputStream inputStream = this.getClass().getResourceAsStream(string);
            int n5;
            while ((n5 = inputStream.read()) != -1 && n4 < n2) {
                if (n5 == 10) {
                    ++n4;
                    n3 = 0;
                } else if (n3 < n) {
                    nArray[n4][n3++] = Math.max(0, Character.digit((char) n5, 36));
                }
            }
            inputStream.close();
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        return nArray;
    }
}
