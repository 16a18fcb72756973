/*
 * Checks the mission dialog's boosters. None are bought on level 2, two bought on level 3 cost six
 * coins each and place powered tiles, and closing the dialog discards a choice. specials counts
 * the tiles of one strength on the 8x8 board, and sides records on which side of its origin each
 * spark of a spread lies.
 */
package com.galravo.fruitsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionDialogTest {
    static int specials(GameScreen play, int strength) {
        int count = 0;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                count += play.board.getTile(x, y).strength == strength ? 1 : 0;
            }
        }
        return count;
    }

    /** Left or right of the spread's origin, a letter a spark. */
    private static String sides(SpriteSpread spread) {
        float originX = (Float) GameDriver.field(spread, "originX");
        StringBuilder sides = new StringBuilder();
        for (Sprite spark : (Array<Sprite>) GameDriver.field(spread, "frames")) {
            // A spark exactly at the origin counts as R.
            sides.append(spark.getX() < originX ? 'L' : 'R');
        }
        return sides.toString();
    }

    @Test
    public void boostersCostSixCoinsFromLevelThreeAndLandOnTheBoard() throws Exception {
        GameDriver driver = new GameDriver();
        driver.toMenu();
        driver.settings().edit().putInt("Coin", 20).putBoolean("BoosterHelp", false).commit();

        GameScreen play = driver.openLevel(2);
        driver.tap(254, 467);
        driver.tap(393, 590);
        driver.waitUntil(() -> play.missionDialog == null, 8);
        assertEquals("no boosters before level 3", 20, driver.settings().getInt("Coin", 0));

        // The later checks read play, the screen returned for level 2, so they rely on StateGame
        // showing that same GameScreen object.
        driver.openLevel(3);
        driver.tap(254, 467); // boom
        driver.tap(345, 467); // row thunder
        driver.tap(393, 590);
        driver.waitUntil(() -> play.missionDialog == null, 8);
        // 20 coins minus two boosters at 6 each leaves 8.
        assertEquals(8, driver.settings().getInt("Coin", 0));
        assertEquals(1, specials(play, 4));
        assertEquals(1, specials(play, 3));
        // Two frames pass before the sides are first read, and then one more frame must leave each
        // spark on its side.
        SpriteSpread spread = (SpriteSpread) ((List<?>) GameDriver.field(play, "sparkles")).get(0);
        driver.frame();
        driver.frame();
        String sides = sides(spread);
        driver.frame();
        assertEquals("each spark keeps its side", sides, sides(spread));

        driver.openLevel(3);
        driver.tap(254, 467);
        driver.tap(245, 589); // close discards the purchase
        driver.waitUntil(() -> driver.screenName().equals("StateLevel"), 8);
        // Still 8: the boom chosen before closing was not charged.
        assertEquals(8, driver.settings().getInt("Coin", 0));
        assertNull(driver.gameScreen());
    }
}
