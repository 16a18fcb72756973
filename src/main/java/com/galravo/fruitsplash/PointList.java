/*
 * A list of grid cells whose lookups compare cells with GridCell.isSameCell instead of equals.
 * LevelData builds its tutorial guide paths from it.
 */
package com.galravo.fruitsplash;

import java.util.ArrayList;
import java.util.Iterator;

public class PointList extends ArrayList<GridCell> {
    private boolean allowDuplicates = true;

    /**
     * Returns the index of the first cell that isSameCell matches, or -1 when none does.
     */
    public int indexOfPoint(GridCell point) {
        for(int i = 0; i < this.size(); ++i) {
            if (this.get(i).isSameCell(point)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Uses the same test as indexOfPoint. An empty list returns false.
     */
    public boolean containsPoint(GridCell point) {
        Iterator<GridCell> iterator = this.iterator();

        GridCell current;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            current = iterator.next();
        } while(!current.isSameCell(point));

        return true;
    }

    @Override
    public String toString() {
        // Each cell is added as "(column, row)" with no separator, for example "Matches: (1, 2)(1,
        // 3)".
        String text = new String("Matches: ");

        for(int i = 0; i < this.size(); ++i) {
            text = text + new String("(" + this.get(i).column + ", " + this.get(i).row + ")");
        }

        return text;
    }
}
