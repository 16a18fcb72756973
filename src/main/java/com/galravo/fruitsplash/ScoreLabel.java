package com.galravo.fruitsplash;

import b.a.a.f_2;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.graphics.g2d.d;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.math.j;

/**
 * Counter drawn as a sprite with a number on it. A hit plays a short squeeze, and while pulsing a
 * size pulse loops.
 */
public class ScoreLabel {
    private ScreenManager game;
    private static d textCache = new d();

    private com.badlogic.gdx.graphics.g2d.o sprite;
    private b_2 font;

    private j position;
    private boolean pressed;

    private int count;

    private int width, height;

    public boolean pulsing;

    private double animTime;
    private double fadeDuration;
    private double pulseDuration;

    private int pulseThreshold;
    private int touchPadding;
    private int textOffset = 4;

    public void setTouchPadding(int padding) {
        touchPadding = padding;
    }

    public void setTextOffset(int offset) {
        textOffset = offset;
    }

    public void setPosition(int x, int y) {
        position.d = x;
        position.e = y;
    }

    public int getX() {
        return (int)position.d;
    }

    public int getY() {
        return (int)position.e;
    }

    // point's points should increase by 1
    public void increment() {
        ++count;
    }

    // if we're no longer pressed or what not
    public boolean isIdle() {
        return !pressed;
    }

    // draws it pressed or fading back
    public void draw() {
        l batch = game.getBatch();

        if (sprite != null) {
            // squeezed while pressed
            if (pressed) {
                // anim goes between 0 and pulseThreshold, and width shrinks 3.3 per unit of height
                // growth. For example, anim 5 gives offset round(16.5) = 17, so the sprite is
                // drawn 34 narrower and 10 taller.
                int anim = Math.round(Easing.pingPong(animTime, 0.0f, pulseThreshold, fadeDuration));
                int offset = Math.round((float)anim * 3.3f);

                batch.a(sprite, position.d + offset, position.e - anim, width - offset*2, height + anim*2);
            }
            else if (pulsing && animTime <= pulseDuration) {
                float maxWidth = 1.0f;
                int linear = Math.round(Easing.pingPong(animTime, 0.0f, maxWidth, pulseDuration));
                float sizeFactor = linear;

                int offset = Math.round(maxWidth * sizeFactor * width / height);

                batch.a(sprite, position.d - offset, position.e - linear, width + offset*2, height + linear*2);
            }
            else {
                batch.a(sprite, position.d, position.e, width, height);
            }
        }

        if (font != null) {
            // A count of zero shows "+" instead of "0".
            String c = ""+count;
            if (count == 0)
                c = "+";

            textCache.a(font, c);
            // Centred in the label using textCache.b_4, textOffset (4 unless set) below its top.
            font.a(batch, c, position.d + (width - textCache.b_4) / 2, position.e + textOffset);
        }

        // fade
        if (pressed) {
            animTime += f_2.b.b();
            if (animTime >= fadeDuration) {
                pressed = false;
                animTime = 0;
            }
        }
        else if (pulsing) {
            animTime += f_2.b.b();

            // The pulse loops by subtracting pulseDuration, which keeps the leftover time instead
            // of dropping it.
            if (animTime > pulseDuration)
                animTime -= pulseDuration;
        }
    }

    public void startPulse() {
        animTime = 0;
        pulsing = true;
    }

    public int getCount() {
        return count;
    }

    public void setSprite(com.badlogic.gdx.graphics.g2d.o sprite) {
        this.sprite = sprite;

        if (this.sprite != null) {
            width = this.sprite.b();
            // Taking the absolute value keeps height positive even when a() is negative.
            height = Math.abs(this.sprite.a());

            // 5% of the sprite height. For example, height 100 gives 5, the same as the default
            // used when no sprite is set.
            pulseThreshold = Math.round(height * 0.05f);
        }
    }

    // sets a sprite drawn at the given size
    public void setSpriteSized(com.badlogic.gdx.graphics.g2d.o sprite, int width, int height) {
        // setSprite runs first so its sizes get overwritten. pulseThreshold still comes from the
        // sprite's own height.
        setSprite(sprite);

        this.width = width;
        this.height = height;
    }

    public void setFont(b_2 font) {
        this.font = font;
    }

    public ScoreLabel(ScreenManager game, int x, int y, int count) {
        this.game = game;
        this.count = count;

        this.sprite = null;
        this.font = null;

        this.position = new j(x, y);

        animTime = 0;
        fadeDuration = 0.3f;
        pulseDuration = 1.3f;
        pulseThreshold = 5;
        pulsing = false;

        touchPadding = 0;
    }

    /**
     * Bounds are exclusive and widened by touchPadding on all sides. A hit restarts the squeeze
     * even while already pressed.
     */
    public boolean hitTest(int x, int y) {
        if (x > position.d - touchPadding && x < position.d + width + touchPadding &&
                y > position.e - touchPadding && y < position.e + height + touchPadding) {
            animTime = 0;
            pressed = true;

            return true;
        }

        return false;
    }
}
