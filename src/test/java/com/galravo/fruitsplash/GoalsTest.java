/*
 * Starts several levels, one per goal mode, and rigs each one so that a single three-cell drag
 * decides it; the last two cases fail a level on its final move and on its timer. Each case goes
 * through start, then changes one goal counter or tile before dragging.
 */
package com.galravo.fruitsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galravo.fruitsplash.Tile.TileKind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Levels 3 and 6 are Score (6 timed), 4 CellType, 9 Block, 10 Fall, 12 Kill and 14 Brew.
 */
@RunWith(RobolectricTestRunner.class)
public class GoalsTest {
    private GameDriver driver;

    /**
     * Every tile on the 8x8 board becomes Type3 with no cover or swap count, so only what a case
     * plants afterwards bears on the goal.
     */
    private GameScreen start(int level, LevelData.LevelMode mode) {
        GameScreen play = driver.startLevel(level);
        assertEquals(mode, play.level.mode);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Tile tile = play.board.getTile(x, y);
                tile.reset(TileKind.Type3);
                tile.setCoverLevel(0);
                tile.swapCount = 0;
            }
        }
        PlayTest.set(play, TileKind.Type1, 0, 0, 1, 0, 2, 0);
        return play;
    }

    private void winsWithLine(GameScreen play) {
        driver.dragCells(0, 0, 1, 0, 2, 0);
        assertNotNull(play.level.mode + " is won", play.completeScreen);
    }

    @Test
    public void eachModesGoalWinsAndRunningOutFails() throws Exception {
        driver = new GameDriver();
        driver.toMenu();
        driver.settings().edit().putBoolean("BoosterHelp", false).commit(); // the wins buy coins

        GameScreen play = start(3, LevelData.LevelMode.Score);
        // The line adds 90 points (LevelCompleteTest sees Score3 reach star3 + 90), so the score
        // lands exactly on star1.
        play.score = play.level.star1 - 90;
        winsWithLine(play);

        play = start(4, LevelData.LevelMode.CellType);
        // This is the only covered cell, and it lies inside the dragged line.
        play.board.getTile(1, 0).setCoverLevel(1);
        winsWithLine(play);

        play = start(10, LevelData.LevelMode.Fall);
        play.level.boatTotal = 0;
        play.level.keyTotal = 0;
        // The fall piece sits just above the middle of the bottom-row line that is dragged next.
        PlayTest.set(play, TileKind.fall2, 1, 6);
        PlayTest.set(play, TileKind.Type1, 0, 7, 1, 7, 2, 7);
        driver.dragCells(0, 7, 1, 7, 2, 7);
        assertEquals(1, play.cherries);
        assertNotNull(play.completeScreen);

        play = start(4, LevelData.LevelMode.CellType);
        play.board.getTile(4, 2).setCoverLevel(1); // two cells from the boom
        play.board.getTile(2, 0).strength = 4;
        winsWithLine(play);

        play = start(12, LevelData.LevelMode.Kill);
        play.level.monster2Total = 0;
        PlayTest.set(play, TileKind.monster2, 2, 4);
        play.board.getTile(2, 4).monsterLevel = 1;
        // The monster is in column 2, the same column as this powered cell.
        play.board.getTile(2, 0).strength = 2;
        winsWithLine(play);

        play = start(9, LevelData.LevelMode.Block);
        play.board.getTile(6, 0).applyModifier(1);
        // Strength 3 is what the row thunder booster leaves in MissionDialogTest, and the modified
        // cell (6,0) shares row 0 with this cell.
        play.board.getTile(2, 0).strength = 3;
        winsWithLine(play);

        play = start(14, LevelData.LevelMode.Brew);
        play.board.getTile(1, 0).setSwapCount(1);
        winsWithLine(play);

        play = start(3, LevelData.LevelMode.Score);
        play.movesMade = play.level.moves - 1;
        driver.dragCells(0, 0, 1, 0, 2, 0);
        assertNotNull("out of moves", play.failScreen);

        play = start(6, LevelData.LevelMode.Score);
        play.timeLeft = 0.2;
        // play is reassigned, so the lambda needs this effectively final copy.
        GameScreen timed = play;
        driver.waitUntil(() -> timed.failScreen != null, 8);
    }
}
