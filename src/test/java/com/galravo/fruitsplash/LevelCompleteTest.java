/*
 * Wins levels through GameDriver and checks what a completed level stores and where its buttons
 * lead, then checks the rate prompt shown after a later level. The helper win starts a level, sets
 * the score that the final line adds to, clears every cover and drags the planted top-row line, so
 * each call ends on the level complete screen.
 */
package com.galravo.fruitsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.Gdx;
import com.galravo.fruitsplash.Tile.TileKind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelCompleteTest {
    private GameDriver driver;

    private GameScreen win(int level, int extraScore) {
        GameScreen play = driver.startLevel(level);
        // The drag adds 90 to this value, which is why Score3 later reads star3 + 90.
        play.score = extraScore;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                play.board.getTile(x, y).setCoverLevel(0);
            }
        }
        PlayTest.set(play, TileKind.Type1, 0, 0, 1, 0, 2, 0);
        driver.dragCells(0, 0, 1, 0, 2, 0);
        assertNotNull(play.completeScreen);
        return play;
    }

    @Test
    public void starsBestScoreCoinsUnlockAndButtons() throws Exception {
        driver = new GameDriver();
        driver.toMenu();
        // A stored fail count for level 3 lets the test see a win reset it to 0.
        driver.settings().edit().putInt("Fail3", 2).commit();

        // This first start only reads star3; win starts the level again.
        GameScreen play = driver.startLevel(3);
        int star3 = play.level.star3;
        play = win(3, star3);
        assertEquals(3, driver.settings().getInt("Star3", 0));
        assertEquals(star3 + 90, driver.settings().getInt("Score3", 0));
        assertEquals(3, driver.settings().getInt("Coin", 0));
        assertEquals(0, driver.settings().getInt("Fail3", -1));
        assertTrue(driver.settings().getBoolean("Active4", false));

        driver.tap(321, 628); // retry: a lower score keeps the stars and the best score
        // These are copies for the lambdas, since play is reassigned.
        GameScreen retried = play;
        driver.waitUntil(() -> retried.missionDialog != null, 8);
        // After this second win the coin count rises from 3 to 4, while the stars and the best
        // score keep the first win's values.
        play = win(3, play.level.star1);
        assertEquals(3, driver.settings().getInt("Star3", 0));
        assertEquals(star3 + 90, driver.settings().getInt("Score3", 0));
        assertEquals(4, driver.settings().getInt("Coin", 0));

        driver.tap(441, 591); // next
        GameScreen next = play;
        driver.waitUntil(() -> next.missionDialog != null, 8);
        assertEquals(4, next.level.levelNumber);
        assertEquals(4, driver.settings().getInt("CurrentLevel", 0));

        // This is the same campaign button that startLevel taps, and it closes level 4's mission
        // dialog.
        driver.tap(393, 590);
        driver.waitUntil(() -> next.missionDialog == null, 8);
        win(4, next.level.star1);
        driver.tap(190, 591); // list
        driver.waitUntil(() -> driver.screenName().equals("StateLevel"), 8);
    }

    @Test
    public void afterLevelFiveTheRatePromptFadesInAndYesOpensTheStore() throws Exception {
        driver = new GameDriver();
        driver.toMenu();
        driver.settings().edit().putLong("date_firstlaunch", 1).commit(); // installed long ago

        GameScreen play = driver.startLevel(16);
        LevelCompleteScreen done = win(16, play.level.star1).completeScreen;
        driver.waitUntil(() -> done.rateDialog != null, 8);
        // elapsed is read from the dialog by reflection, and one more frame must add exactly that
        // frame's delta time.
        double shown = (Double) GameDriver.field(done.rateDialog, "elapsed");
        driver.frame();
        assertEquals("fades in at the frames' pace", shown + Gdx.graphics.getDeltaTime(),
                (Double) GameDriver.field(done.rateDialog, "elapsed"), 1e-6);

        driver.waitSeconds(1.2);
        driver.tap(245, 453); // yes
        driver.waitUntil(() -> done.rateDialog == null, 8);
        driver.waitSeconds(0.2);
        assertTrue(driver.settings().getBoolean("dontshowagain", false));
        assertEquals("market://details?id=com.galravo.fruitsplash", shadowOf(driver.activity).getNextStartedActivity().getDataString());
    }
}
