/*
 * A mutable column and row pair that can be built empty, from coordinates or as a copy of another
 * cell.
 */
package com.galravo.fruitsplash;

public class GridCell {
    public int column;
    public int row;

    /**
     * Two cells match when both column and row are equal, whatever the objects; a null argument
     * throws.
     */
    public boolean isSameCell(GridCell value) {
        return this.column == value.column && this.row == value.row;
    }

    public GridCell(GridCell value) {
        this.column = value.column;
        this.row = value.row;
    }

    public GridCell(int c, int r) {
        column = c;
        row = r;
    }

    public GridCell() {
        column = -1;
        row = -1;
    }
}
