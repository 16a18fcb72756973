/*
 * Tests Board's gravity, refill, group search, shuffle and goal counts on 8×8 levels built in
 * memory. board() builds a LevelData from comma-separated cell codes and loads it into a Board
 * that stands on a GameScreen with no ScreenManager. lay() then places four kinds so that nothing
 * starts matched, and settle() repeats gravity and refill until the board is still.
 */
package com.galravo.fruitsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galravo.fruitsplash.Tile.TileKind;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoardTest {
    /** A board of the given rows (eight cells a row, "00" picks a random kind; missing rows are random). */
    static Board board(LevelData.LevelMode mode, String... rows) {
        LevelData level = new LevelData();
        level.levelNumber = 99;
        level.mode = mode;
        level.levelType = 4;
        level.moves = 20;
        for (int y = 0; y < 8; y++) {
            level.rows[y] = (y < rows.length && !rows[y].isEmpty() ? rows[y] : "000000,000000,000000,000000,000000,000000,000000,000000").split(",");
        }
        Board board = new Board(new GameScreen(null));
        board.loadLevel(level);
        board.resetFlags();
        return board;
    }

    /** Lays kinds 1 to 4 on the free fruits so that no two cells of one kind touch. */
    static void lay(Board board) {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (board.isFreeCandy(x, y)) {
                    board.getTile(x, y).reset(Tile.kindFromCode(x % 2 + 2 * (y % 2) + 1));
                }
            }
        }
    }

    static void settle(Board board) {
        // The same gravity, falls and refill order as GameScreen.settle, without collecting or
        // timers. It loops until neither gravity nor refill moves anything.
        for (boolean moved = true; moved; ) {
            moved = board.applyGravity();
            board.applyFalls();
            board.resetFlags();
            moved |= board.refillColumns();
            board.resetFlags();
        }
    }

    @Test
    public void gravityDropsTilesStopsAtLocksAndRefillsFromTheTop() {
        Board board = board(LevelData.LevelMode.Score, "", "", "", "000000,000000,140000,000000,000000,000000,000000,000000");
        lay(board);
        TileKind above = board.getTile(3, 4).getKind();
        board.clearTile(3, 5);
        // Clearing (3,5) pulls (3,4)'s fruit down one cell and leaves the top cell empty until
        // refill.
        assertTrue(board.applyGravity());
        board.applyFalls();
        board.resetFlags();
        assertEquals(above, board.getTile(3, 5).getKind());
        assertTrue(board.getTile(3, 0).isEmpty());
        assertTrue(board.refillColumns());
        assertTrue(Board.isCandy(board.getTile(3, 0).getKind()));

        // Column 2 is blocked at row 3 by a locker. The fruits under it close the gap at (2,6),
        // but nothing passes the locker, so (2,4) stays empty until a full settle slides a
        // neighbour in.
        TileKind underLocker = board.getTile(2, 4).getKind();
        board.clearTile(2, 6);
        board.resetFlags();
        board.applyGravity();
        board.applyFalls();
        board.resetFlags();
        assertEquals(underLocker, board.getTile(2, 5).getKind());
        assertTrue(board.getTile(2, 3).isKind(TileKind.locker));
        assertTrue("nothing falls past the locker", board.getTile(2, 4).isEmpty());
        assertFalse("no refill below a locker", board.refillColumns());
        settle(board);
        assertTrue("a neighbour slides in", Board.isCandy(board.getTile(2, 4).getKind()));
        assertTrue(board.getTile(2, 3).isKind(TileKind.locker));
    }

    @Test
    public void groupsAreFoundAndAShuffleKeepsKindsAndLocks() {
        Board board = board(LevelData.LevelMode.Score, "140000,000000,000000,000000,000000,000000,000000,000000");
        lay(board);
        assertTrue(board.findMatches().isEmpty());
        board.resetFlags();
        // lay() gave (1,0) code 2; making (1,1) and (2,1) Type2 forms a group of three from (1,0).
        board.getTile(1, 1).reset(TileKind.Type2);
        board.getTile(2, 1).reset(TileKind.Type2);
        PointList group = board.findGroup(new GridCell(1, 0));
        assertEquals(3, group.size());
        board.resetFlags();
        // This puts back lay()'s kinds (codes 4 and 3), so the shuffle starts from a board with no
        // group.
        board.getTile(1, 1).reset(TileKind.Type4);
        board.getTile(2, 1).reset(TileKind.Type3);

        List<TileKind> before = kinds(board);
        assertTrue(board.shuffleBoard());
        board.resetFlags();
        assertEquals(before, kinds(board));
        assertTrue(board.getTile(0, 0).isKind(TileKind.locker));
        assertFalse(board.findMatches().isEmpty());
    }

    static List<TileKind> kinds(Board board) {
        List<TileKind> kinds = new ArrayList<TileKind>();
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                kinds.add(board.getTile(x, y).getKind());
            }
        }
        // Sorting compares the kinds regardless of position, so the assertion checks only that the
        // shuffle moved fruits around.
        Collections.sort(kinds);
        return kinds;
    }

    @Test
    public void loadingCountsEachModesGoal() {
        String covered = "001000,002000,000000,000000,000000,000000,000000,000000";
        String caged = "000100,000500,150000,000000,000000,000000,000000,000000";
        String captured = "000003,000000,000012,000000,000000,000000,000000,000000";
        String monsters = "100000,070000,120000,000000,000000,000000,000000,000000";

        // Each mode's counter is read from the Board's private level field after loading.
        Board board = board(LevelData.LevelMode.CellType, covered);
        LevelData level = (LevelData) GameDriver.field(board, "level");
        assertEquals(2, level.matchCount);
        assertFalse(board.noObstacles());

        board = board(LevelData.LevelMode.Block, caged);
        level = (LevelData) GameDriver.field(board, "level");
        assertEquals("the box holds no fruit", 2, level.blockCount);
        assertFalse(board.hasBlockerMatch());

        board = board(LevelData.LevelMode.Brew, captured);
        level = (LevelData) GameDriver.field(board, "level");
        assertEquals(2, level.iceCount);
        assertTrue(board.isMatchable(0, 0));
        assertFalse(board.noPendingTimers());

        board = board(LevelData.LevelMode.Kill, monsters);
        level = (LevelData) GameDriver.field(board, "level");
        assertEquals("three placed, none to come", 3, level.slotCount);
        assertFalse(board.noMonsters());
    }
}
