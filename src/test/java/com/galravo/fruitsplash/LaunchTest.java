/*
 * Launches the app once and checks the splash screen, its asset loading and the hand-over to the
 * menu.
 */
package com.galravo.fruitsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashLoadsEveryAssetAndHandsOverToTheMenu() throws Exception {
        GameDriver driver = new GameDriver();
        driver.frame();
        // The first drawn frame after launch still shows the splash.
        assertEquals("StateSplash", driver.screenName());
        driver.frame();
        TextureRegion bar = (TextureRegion) GameDriver.field(driver.screen(), "loadingFgTexture");
        // The lower of the two V coordinates times the texture height gives the region's top pixel
        // row in its atlas page.
        assertEquals("the bar keeps its place in the atlas", 330, Math.round(Math.min(bar.getV(), bar.getV2()) * bar.getTexture().getHeight()));
        driver.toMenu();

        AssetManager assets = driver.game.getAssets();
        assertEquals(1f, assets.getProgress(), 0f);
        // 5 atlases, 20 sounds, 7 backgrounds and 17 fonts, with the atlas pages and the font page
        assertEquals(55, assets.getLoadedAssets());
        assertFalse("the splash unloads its own atlas", assets.isLoaded("logo.pak"));
        assertNotNull(driver.activity.findViewById(R.id.bannerId));
        // A fresh launch has counted exactly one start.
        assertEquals(1, driver.settings().getInt("launch_count", 0));
    }
}
