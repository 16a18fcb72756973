/*
 * Loads levels through LevelData without the game running, with Gdx.files served from the app's
 * assets and a host whose update text each test sets. One test checks a bundled level and the
 * level list. The other checks that update text is used when it parses, and that a truncated text
 * falls back to the bundled level.
 */
package com.galravo.fruitsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {
    private String label;

    /** A ScreenManager whose host hands back the given update text for every level. */
    private ScreenManager game() {
        // The proxy answers readUpdateLevel with the current label and every other host call with
        // null.
        BoardController host = (BoardController) Proxy.newProxyInstance(BoardController.class.getClassLoader(),
                new Class<?>[]{BoardController.class}, (proxy, method, args) -> method.getName().equals("readUpdateLevel") ? label : null);
        return new ScreenManager(host);
    }

    @Before
    public void files() {
        ContextWrapper context = (ContextWrapper) RuntimeEnvironment.getApplication();
        // LevelData reads through Gdx.files, and nothing else sets it here because no activity is
        // launched.
        Gdx.files = new DefaultAndroidFiles(context.getAssets(), context, false);
    }

    @Test
    public void bundledLevelsAndTheirTutorials() {
        label = "";
        LevelData level = new LevelData();
        level.loadLevel(game(), 13);
        assertEquals(LevelData.LevelMode.Fall, level.mode);
        assertEquals("level 13 starts a key short", level.keyCount - 1, level.keyTotal);
        assertTrue(level.hasRules);
        assertEquals(level.groups.size(), level.instructions.size());
        assertEquals(level.groups.size(), level.startPoints.size());
        assertEquals("090000", level.rows[0][3]);

        List<LevelData.LevelEntry> entries = level.readLevelList();
        assertEquals(120, entries.size());
        assertEquals(120, entries.get(119).levelId);
    }

    @Test
    public void updateTextIsPreferredAndFallsBack() {
        label = "<Data><Level>5</Level><Mode>Score</Mode><Type>3</Type><Move>9</Move></Data>";
        LevelData level = new LevelData();
        level.loadLevel(game(), 5);
        assertEquals(9, level.moves);
        assertEquals("a missing element stops the load", 0, level.timeLimit);

        label = "<Data><Level>";
        // The same LevelData object is reloaded, so the fallback's mode and its 25 moves overwrite
        // the 9 moves from the previous load.
        level.loadLevel(game(), 5);
        assertEquals(LevelData.LevelMode.CellType, level.mode);
        assertEquals(25, level.moves);
        assertEquals(8, level.rows[7].length);
    }
}
