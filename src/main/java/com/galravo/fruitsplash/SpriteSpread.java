package com.galravo.fruitsplash;

import b.a.a.f_2;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.math.c_2;
import com.badlogic.gdx.utils.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Effect that scatters the sprites of an atlas region out from one point. It is done once elapsed
 * reaches totalTime (0.9).
 */
public class SpriteSpread implements BoardController.Effect {
    private ScreenManager game;
    public int offsetX = 0, offsetY = 0;

    private double elapsed;
    private double totalTime;

    private float originX, originY;
    private a_2<k> frames;

    private List<Integer> startDelays, endDelays;
    private boolean mirrored = false;

    @Override
    public boolean isDone() {
        return elapsed >= totalTime;
    }

    @Override
    public void update() {
        l batch = game.getBatch();

        elapsed += f_2.b.b();

        if (elapsed < totalTime) {
            int count = frames.b;
            float x, y;

            // Mirrored mode uses fixed targets that alternate by index (even 150/960, odd 100/640)
            // and a rotation value that grows to 720 over the run.
            if (mirrored) {
                int theta = 720;
                double progress = elapsed / totalTime;

                for (int z = 0; z < count; ++z) {
                    float thetaProgress = (float) (progress * theta);
                    float x0 = 0.0f;
                    float yF = 0.0f;

                    if (z % 2 == 0) {
                        x0 = 150.0f;
                        yF = 960;
                    } else {
                        x0 = 100.0f;
                        yF = 640;
                    }

                    x = x0;
                    y = Easing.easeInBack(elapsed, originY, yF, totalTime);

                    // Horizontal motion only lasts the first two thirds (0.6 of 0.9). After that x
                    // stays at its target offset.
                    if (elapsed < (totalTime * 2.0 / 3.0)) {
                        x = Easing.easeInQuad(elapsed, originX, x0, totalTime * 2.0 / 3.0) - originX;
                    }

                    int half = count / 2;
                    // Sprites in the first half go to the left of the origin and turn the other way.
                    if (z < half) {
                        x = -x;
                        thetaProgress = -thetaProgress;
                    }

                    frames.get(z).b(originX + x, y);
                    frames.get(z).c(thetaProgress);

                    frames.get(z).a(batch);
                }
            } else {
                for (int i = 0; i < count; ++i) {
                    // startDelays holds each sprite's horizontal offset and endDelays its vertical
                    // target.
                    y = Easing.easeInBack(elapsed, originY, endDelays.get(i), totalTime);

                    if (elapsed < (totalTime * 2.0 / 3.0))
                        x = Easing.easeInQuad(elapsed, originX, startDelays.get(i), totalTime * 2.0 / 3.0) - originX;
                    else
                        x = startDelays.get(i);

                    frames.get(i).b(originX + x, y);

                    // draw frame
                    frames.get(i).a(batch);
                }
            }
        }
    }

    public SpriteSpread(ScreenManager game, n atlas, String region, int cx, int cy, boolean mirror) {
        this.game = game;
        this.originX = cx;
        this.originY = cy;
        this.mirrored = mirror;

        // set positions of these sprites
        frames = atlas.b(region);

        // The lists exist only in non-mirrored mode, and the mirrored path never reads them.
        if (!mirror) {
            startDelays = new ArrayList<Integer>(frames.b);
            endDelays = new ArrayList<Integer>(frames.b);
        }

        for (int i = 0; i < frames.b; ++i) {
            k frame = frames.get(i);
            frame.b(originX, originY);

            if (!mirror) {
                frame.d(0.9f);

                // Targets are drawn once here, so every sprite keeps the same path for the whole
                // run: 106..320 across, to either side, and 480..960 vertically.
                int start = c_2.a(106, 320);
                if (c_2.a(1, 2) == 1)
                    start = -start;
                int end = c_2.a(480, 960);

                startDelays.add(start);
                endDelays.add(end);
            }
        }

        elapsed = 0;
        totalTime = 0.9f;
    }
}
