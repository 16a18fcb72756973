/*
 * Runs the game against the stats server that GameDriver holds and checks what reaches it. One
 * test wins and then fails level 3 and compares the recorded submissions. Another serves an edited
 * Level3.xml and checks that the edit applies only after a restart. A third counts plays up to the
 * interstitial ad. Clearing submissions first makes indexes 0 and 1 this test's win and fail.
 */
package com.galravo.fruitsplash;

import static org.junit.Assert.assertEquals;

import com.galravo.fruitsplash.Tile.TileKind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    @Test
    public void winAndFailReachTheServer() throws Exception {
        GameDriver driver = new GameDriver();
        driver.toMenu();
        GameDriver.server.submissions.clear();

        GameScreen play = driver.startLevel(3);
        // Starting at the one-star mark lets a single three-cell line win.
        play.score = play.level.star1;
        PlayTest.set(play, TileKind.Type1, 0, 0, 1, 0, 2, 0);
        driver.dragCells(0, 0, 1, 0, 2, 0);
        int score = play.score;
        driver.waitUntil(() -> !GameDriver.server.submissions.isEmpty(), 8);
        // the dialog passes the level, its goal, the score and the fail count
        assertEquals("win level=3 user=" + userName(driver) + " score=" + play.level.star1 + " moves=" + score + " time=0",
                GameDriver.server.submissions.get(0));

        play = driver.startLevel(3);
        // One move short of the limit, so this line uses the last move and fails the level.
        play.movesMade = play.level.moves - 1;
        PlayTest.set(play, TileKind.Type1, 0, 0, 1, 0, 2, 0);
        driver.dragCells(0, 0, 1, 0, 2, 0);
        driver.waitUntil(() -> GameDriver.server.submissions.size() > 1, 8);
        assertEquals("fail level=3 user=" + userName(driver) + " moves=0", GameDriver.server.submissions.get(1));
    }

    private static String userName(GameDriver driver) {
        return driver.activity.getSharedPreferences("Update", 0).getString("userName", "");
    }

    @Test
    public void anUpdatedLevelIsPlayedFromTheNextLaunch() throws Exception {
        GameDriver.startServer();
        File served = new File(GameDriver.updateFolder, "Level3.xml");
        String bundled = new String(Files.readAllBytes(Paths.get("src/main/assets/levels/Level3.xml")), StandardCharsets.UTF_8);
        // Serves a copy of the bundled Level3.xml with its move limit changed to 7.
        Files.write(served.toPath(), bundled.replaceFirst("<Move>\\d+</Move>", "<Move>7</Move>").getBytes(StandardCharsets.UTF_8));
        try {
            GameDriver first = new GameDriver();
            first.toMenu();
            // The launch fetches the update and raises VersionCode to 2, yet level 3 still opens
            // with the bundled 25 moves; only after restart does it read 7.
            first.waitUntil(() -> first.activity.getSharedPreferences("Update", 0).getInt("VersionCode", 1) == 2, 10);
            assertEquals(25, first.openLevel(3).level.moves);
            first.restart();
            first.toMenu();
            assertEquals(7, first.openLevel(3).level.moves);
        } finally {
            // Removes the served file even when an assertion fails, so later tests see the bundled
            // level.
            served.delete();
        }
    }

    @Test
    public void everyThirdPlayShowsTheInterstitialBehindTheLoadingDialog() throws Exception {
        GameDriver driver = new GameDriver();
        driver.toMenu(); // the menu's arrival is the first play counted
        assertEquals(1, driver.settings().getInt("PlayAdvCount", 0));
        GameScreen play = driver.startLevel(3);
        // The menu is play 1 and the two retries are plays 2 and 3; the third play shows the
        // loading dialog and resets PlayAdvCount to 0.
        for (int retry = 1; retry <= 2; retry++) {
            driver.back();
            driver.waitSeconds(1.1);
            driver.tap(320, 248);
            driver.waitUntil(() -> play.missionDialog != null, 8);
            if (retry == 1) {
                assertEquals("none", driver.dialog());
                driver.tap(393, 590);
                driver.waitUntil(() -> play.state == GameScreen.GameState.Playing, 8);
            }
        }
        assertEquals("loading", driver.dialog());
        assertEquals(0, driver.settings().getInt("PlayAdvCount", -1));
        driver.waitUntil(() -> driver.dialog().equals("none"), 8);
    }
}
