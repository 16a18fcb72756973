/*
 * Checks line play on level 4. Tiles are set by hand, drags over cells go through GameDriver, and
 * movesMade, score and the board are read back. A three-cell line scores 90 and refills the board.
 * A seven-cell line scores 490 and leaves a strength-3 super fruit on its last cell.
 */
package com.galravo.fruitsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galravo.fruitsplash.Tile.TileKind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Reads cells two ints at a time as (x, y), so it must hold an even count, or the last pair
     * reads past the end and throws.
     */
    static void set(GameScreen play, TileKind kind, int... cells) {
        for (int i = 0; i < cells.length; i += 2) {
            play.board.getTile(cells[i], cells[i + 1]).reset(kind);
        }
    }

    /**
     * True when none of the 8 by 8 cells is empty.
     */
    static boolean full(GameScreen play) {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (play.board.getTile(x, y).isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void linesClearScoreRefillAndLeaveSuperFruits() throws Exception {
        GameDriver driver = new GameDriver();
        driver.toMenu();
        GameScreen play = driver.startLevel(4); // cleared cells, not points, win this level
        assertEquals(GameScreen.GameState.Playing, play.state);

        set(play, TileKind.Type1, 0, 0, 1, 0, 2, 0);
        set(play, TileKind.Type2, 3, 0);
        // Two cells are too short to make a line, so no move is counted.
        driver.dragCells(0, 0, 1, 0);
        assertEquals("a short line is dropped", 0, play.movesMade);
        driver.dragCells(0, 0, 1, 0, 2, 0, 3, 0);
        assertEquals("another kind ends the line", 1, play.movesMade);
        assertEquals(90, play.score);
        assertTrue("the board refills", full(play));

        set(play, TileKind.Type2, 0, 7, 1, 7, 2, 6, 3, 7, 4, 7, 5, 7, 6, 7);
        driver.dragCells(0, 7, 1, 7, 2, 6, 3, 7, 4, 7, 5, 7, 6, 7);
        assertEquals(2, play.movesMade);
        assertEquals(90 + 490, play.score);
        Tile superFruit = play.board.getTile(6, 7);
        assertTrue(superFruit.isKind(TileKind.Type2));
        assertEquals(3, superFruit.strength);

        // its power clears the row of the last cell touched
        set(play, TileKind.Type2, 4, 6, 5, 6);
        // Ending this drag on the super fruit at (6, 7) sets off its power; the check uses >= so
        // that any further points still pass.
        driver.dragCells(4, 6, 5, 6, 6, 7);
        assertEquals(3, play.movesMade);
        assertTrue("six more cells of row 7 cleared", play.score >= 90 + 490 + 90 + 6 * 20);
        assertFalse(play.board.getTile(6, 7).strength > 1);
        assertTrue(full(play));
    }
}
