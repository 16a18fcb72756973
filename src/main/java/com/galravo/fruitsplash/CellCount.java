/*
 * Bundles one grid cell with an integer count, both kept exactly as passed to the constructor.
 */
package com.galravo.fruitsplash;

public class CellCount {
    public GridCell cell;
    public int count;

    public CellCount(GridCell position, int score) {
        count = score;
        cell = position;
    }
}
