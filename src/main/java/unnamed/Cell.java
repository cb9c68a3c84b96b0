package unnamed;

/**
 * A map cell the player is about to enter, as handed to GameScreen.handleEvents.
 */
public final class Cell {
    private int column;
    private int row;
    private int value;

    /**
     * value is the cell as read when the step was checked; it does not follow later changes to the
     * map.
     */
    public Cell(int column, int row, int value) {
        this.column = column;
        this.row = row;
        this.value = value;
    }

    public final int getColumn() {
        return column;
    }

    public final int getRow() {
        return row;
    }

    public final int getValue() {
        return value;
    }
}
