/*
 * Opens the level map from the menu and checks three things: a tap on a locked level does nothing,
 * back returns to the menu, and the first level opens its mission dialog.
 */
package com.galravo.fruitsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelMapTest {
    @Test
    public void unlockedLevelOpensItsMissionLockedDoesNothingBackReturns() throws Exception {
        GameDriver driver = new GameDriver();
        driver.toMenu();
        driver.tap(320, 476);
        driver.waitUntil(() -> driver.screenName().equals("StateLevel"), 8);
        driver.waitSeconds(1.5);

        driver.tap(507, 670); // level 2, still locked
        driver.waitSeconds(0.8);
        assertEquals("StateLevel", driver.screenName());

        driver.back();
        driver.waitUntil(() -> driver.screenName().equals("StateMenu"), 8);
        // toMenu waits until the menu has left its Loading state, so the next tap is taken.
        driver.toMenu();
        driver.tap(320, 476);
        driver.waitUntil(() -> driver.screenName().equals("StateLevel"), 8);
        driver.waitSeconds(1.5);

        driver.tap(442, 744); // level 1
        driver.waitUntil(() -> driver.gameScreen() != null, 8);
        // Tapping level 1 stores CurrentLevel, as openLevel does by hand.
        assertEquals(1, driver.settings().getInt("CurrentLevel", 0));
        assertEquals(1, driver.gameScreen().level.levelNumber);
        assertNotNull(driver.gameScreen().missionDialog);
    }
}
