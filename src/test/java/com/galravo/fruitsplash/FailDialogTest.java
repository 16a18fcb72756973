/*
 * Runs the game under Robolectric through GameDriver and loses level 3 three times. It checks that
 * the Fail3 preference counts each loss and that the fail dialog's retry, close and list buttons
 * lead to the mission dialog, the main menu and the level list.
 */
package com.galravo.fruitsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galravo.fruitsplash.Tile.TileKind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FailDialogTest {
    private GameDriver driver;

    private GameScreen lose() {
        GameScreen play = driver.startLevel(3);
        // One move short of the limit, the forced three-cell line uses the last move, and the
        // level is lost.
        play.movesMade = play.level.moves - 1;
        PlayTest.set(play, TileKind.Type1, 0, 0, 1, 0, 2, 0);
        driver.dragCells(0, 0, 1, 0, 2, 0);
        assertNotNull(play.failScreen);
        driver.waitSeconds(0.3);
        return play;
    }

    @Test
    public void failCountRetryCloseAndList() throws Exception {
        driver = new GameDriver();
        driver.toMenu();

        GameScreen play = lose();
        assertEquals(1, driver.settings().getInt("Fail3", 0));
        driver.tap(321, 628); // retry
        driver.waitUntil(() -> play.missionDialog != null, 8);

        lose();
        assertEquals(2, driver.settings().getInt("Fail3", 0));
        driver.tap(436, 589); // close
        driver.waitUntil(() -> driver.screenName().equals("StateMenu"), 8);

        driver.toMenu();
        lose();
        driver.tap(190, 591); // list
        driver.waitUntil(() -> driver.screenName().equals("StateLevel"), 8);
        assertEquals(3, driver.settings().getInt("Fail3", 0));
    }
}
