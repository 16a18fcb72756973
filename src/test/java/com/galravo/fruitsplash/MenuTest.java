/*
 * Walks the menu's buttons in one run: the sound toggles, share, login, rate and the exit dialog.
 * After each one it checks the stored settings or the started activities.
 */
package com.galravo.fruitsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void togglesShareRateAndExit() throws Exception {
        GameDriver driver = new GameDriver();
        driver.toMenu();

        driver.tap(44, 823); // settings opens the sound panel
        driver.waitSeconds(0.5);
        // The button at 42,688 toggles Music and the one at 42,747 toggles Effect, as the
        // assertions show; tapping 42,688 again turns Music back on.
        driver.tap(42, 688);
        driver.tap(42, 747);
        assertFalse(driver.settings().getBoolean("Music", true));
        assertFalse(driver.settings().getBoolean("Effect", true));
        driver.tap(42, 688);
        assertTrue(driver.settings().getBoolean("Music", false));

        // Share is tapped twice, but the coin total ends at 10, not 20.
        driver.tap(349, 827);
        driver.waitSeconds(0.5);
        driver.tap(349, 827);
        driver.waitSeconds(0.5);
        assertEquals("share pays once", 10, driver.settings().getInt("Coin", 0));

        driver.tap(255, 827); // login: no sign-in service answers, so the button stays
        driver.waitSeconds(0.5);
        assertFalse((Boolean) GameDriver.field(driver.screen(), "synced"));

        driver.tap(440, 827);
        driver.waitSeconds(0.5);
        // The rate button starts a view intent for the store page.
        Intent store = shadowOf(driver.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galravo.fruitsplash", store.getDataString());

        driver.back();
        driver.waitSeconds(0.2);
        // dialog() reports exit only when the dialog showing has a btnYes view.
        assertEquals("exit", driver.dialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(driver.activity.isFinishing());
    }
}
