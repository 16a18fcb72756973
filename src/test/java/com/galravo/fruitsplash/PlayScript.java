package com.galravo.fruitsplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;

/**
 * The start command: runs PikachuActivity through the script named by -Dscript.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayScript {
    @Test
    public void play() throws Exception {
        try (FileReader script = new FileReader(System.getProperty("script"))) {
            new GameDriver().run(script, System.out);
        }
    }
}
