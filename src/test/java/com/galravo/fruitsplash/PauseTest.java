/*
 * Plays level 3 through GameDriver and checks the pause screen that the back button opens. Its
 * sound and music toggles save false under Effect and Music. Continue closes it and resumes play,
 * retry counts a fail and brings up the level's mission dialog, and home returns to StateMenu.
 * Taps are given in fixed screen coordinates, and each change is waited for before the next step.
 */
package com.galravo.fruitsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
    @Test
    public void continueTogglesRetryAndHome() throws Exception {
        GameDriver driver = new GameDriver();
        driver.toMenu();
        GameScreen play = driver.startLevel(3);

        driver.back();
        assertEquals(GameScreen.GameState.Paused, play.state);
        driver.waitSeconds(1.1);
        driver.tap(270, 618); // sound
        driver.tap(370, 618); // music
        assertFalse(driver.settings().getBoolean("Effect", true));
        assertFalse(driver.settings().getBoolean("Music", true));
        driver.tap(320, 377); // continue
        driver.waitUntil(() -> play.pauseScreen == null, 8);
        assertEquals(GameScreen.GameState.Playing, play.state);

        driver.back();
        driver.waitSeconds(1.1);
        driver.tap(320, 248); // retry
        // Retrying counts as a failure of level 3, stored under Fail3 by the time the tap returns.
        assertEquals(1, driver.settings().getInt("Fail3", 0));
        driver.waitUntil(() -> play.missionDialog != null, 8);
        assertNull(play.pauseScreen);

        // This tap on the mission dialog starts the level again, which the wait below confirms
        // before back is pressed.
        driver.tap(393, 590);
        driver.waitUntil(() -> play.state == GameScreen.GameState.Playing, 8);
        driver.back();
        assertNotNull(play.pauseScreen);
        driver.waitSeconds(1.1);
        driver.tap(320, 510); // home
        driver.waitUntil(() -> driver.screenName().equals("StateMenu"), 8);
        driver.game.pause(); // the app pauses before the menu has loaded its music again
    }
}
