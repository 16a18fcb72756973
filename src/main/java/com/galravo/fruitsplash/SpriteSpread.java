/*
 * Throws the sprites of one atlas region outward from a point over 0.9 s, drawing them on each
 * update() call until isDone(). In the default mode each sprite gets its own random sideways
 * offset and vertical value, fixed in the constructor; the x motion uses the first two-thirds of
 * the run and then holds. In mirrored mode those values come from sprite parity instead, and the
 * sprites also spin, with half of them going to each side.
 */
package com.galravo.fruitsplash;


import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import java.util.ArrayList;
import java.util.List;

public class SpriteSpread implements BoardController.Effect {
    private ScreenManager game;
    public int offsetX = 0, offsetY = 0;

    private double elapsed;
    private double totalTime;

    private float originX, originY;
    private Array<Sprite> frames;

    /**
     * Per-sprite horizontal offset and vertical easing value, indexed like frames; both lists are
     * built only when not mirrored and read only in that mode.
     */
    private List<Integer> startDelays, endDelays;
    private boolean mirrored = false;

    @Override
    public boolean isDone() {
        return elapsed >= totalTime;
    }

    @Override
    public void update() {
        SpriteBatch batch = game.getBatch();

        elapsed += Gdx.graphics.getDeltaTime();

        // After totalTime nothing is drawn, though elapsed keeps growing while the effect is still
        // updated.
        if (elapsed < totalTime) {
            int count = frames.size;
            float x, y;

            if (mirrored) {
                // Rotation reaches 720 degrees at the end of the run, two full turns, since Sprite
                // rotation is given in degrees.
                int theta = 720;
                double progress = elapsed / totalTime;

                for (int z = 0; z < count; ++z) {
                    float thetaProgress = (float) (progress * theta);
                    float x0 = 0.0f;
                    float yF = 0.0f;

                    // Even-indexed sprites use offset 150 and vertical value 960, and odd ones 100
                    // and 640, so neighbours alternate between a wider and a narrower path.
                    if (z % 2 == 0) {
                        x0 = 150.0f;
                        yF = 960;
                    } else {
                        x0 = 100.0f;
                        yF = 640;
                    }

                    x = x0;
                    y = Easing.easeInBack(elapsed, originY, yF, totalTime);

                    if (elapsed < (totalTime * 2.0 / 3.0)) {
                        // Subtracting originX turns the eased position into an offset, which is
                        // added back when the sprite is positioned.
                        x = Easing.easeInQuad(elapsed, originX, x0, totalTime * 2.0 / 3.0) - originX;
                    }

                    // With 5 sprites half is 2, so sprites 0 and 1 go left and sprites 2 to 4 go
                    // right.
                    int half = count / 2;
                    // Sprites in the first half go to the left of the origin and turn the other way.
                    if (z < half) {
                        x = -x;
                        thetaProgress = -thetaProgress;
                    }

                    frames.get(z).setPosition(originX + x, y);
                    frames.get(z).setRotation(thetaProgress);

                    frames.get(z).draw(batch);
                }
            } else {
                for (int i = 0; i < count; ++i) {
                    y = Easing.easeInBack(elapsed, originY, endDelays.get(i), totalTime);

                    // x is eased only during the first two-thirds of the run; for the last third
                    // it stays at the sprite's full offset.
                    if (elapsed < (totalTime * 2.0 / 3.0))
                        x = Easing.easeInQuad(elapsed, originX, startDelays.get(i), totalTime * 2.0 / 3.0) - originX;
                    else
                        x = startDelays.get(i);

                    frames.get(i).setPosition(originX + x, y);

                    // draw frame
                    frames.get(i).draw(batch);
                }
            }
        }
    }

    public SpriteSpread(ScreenManager game, TextureAtlas atlas, String region, int cx, int cy, boolean mirror) {
        this.game = game;
        this.originX = cx;
        this.originY = cy;
        this.mirrored = mirror;

        // set positions of these sprites
        frames = atlas.createSprites(region);

        if (!mirror) {
            startDelays = new ArrayList<Integer>(frames.size);
            endDelays = new ArrayList<Integer>(frames.size);
        }

        for (int i = 0; i < frames.size; ++i) {
            Sprite frame = frames.get(i);
            frame.setPosition(originX, originY);

            if (!mirror) {
                // Only the default mode shrinks the sprites, to 90%.
                frame.setScale(0.9f);

                // Targets are drawn once here, so every sprite keeps the same path for the whole
                // run: 106..320 across, to either side, and 480..960 vertically.
                int start = MathUtils.random(106, 320);
                if (MathUtils.random(1, 2) == 1)
                    start = -start;
                int end = MathUtils.random(480, 960);

                startDelays.add(start);
                endDelays.add(end);
            }
        }

        elapsed = 0;
        totalTime = 0.9f;
    }
}
