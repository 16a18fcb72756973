/*
 * Draws a counter badge: an optional sprite with the count, or "+" at zero, centred on it.
 * hitTest() marks a tap inside the padded bounds and starts a short squeeze that draw() plays over
 * fadeDuration before the label turns idle again; startPulse() instead loops a widen-and-shrink
 * every pulseDuration. draw() is meant to run every frame, because it both renders and advances
 * animTime, which the press and the pulse share.
 */
package com.galravo.fruitsplash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;


public class ScoreLabel {
    private ScreenManager game;
    /**
     * One layout shared by every label; it is only used to measure text right before that text is
     * drawn.
     */
    private static GlyphLayout textCache = new GlyphLayout();

    private TextureRegion sprite;
    private BitmapFont font;

    private Vector2 position;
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
        position.x = x;
        position.y = y;
    }

    public int getX() {
        return (int)position.x;
    }

    public int getY() {
        return (int)position.y;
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
        SpriteBatch batch = game.getBatch();

        if (sprite != null) {
            // squeezed while pressed
            if (pressed) {
                // anim is the rounded pingPong value between 0 and pulseThreshold over
                // fadeDuration. The sprite narrows by 3.3 px per unit on each side and stretches
                // anim px up and down, so anim 2 gives offset 7, width minus 14 and height plus 4,
                // kept centred.
                int anim = Math.round(Easing.pingPong(animTime, 0.0f, pulseThreshold, fadeDuration));
                int offset = Math.round(anim * 3.3f);

                batch.draw(sprite, position.x + offset, position.y - anim, width - offset*2, height + anim*2);
            }
            else if (pulsing && animTime <= pulseDuration) {
                float maxWidth = 1.0f;
                int linear = Math.round(Easing.pingPong(animTime, 0.0f, maxWidth, pulseDuration));
                float sizeFactor = linear;

                // Horizontal growth follows the aspect ratio: with linear 1 on a 200 by 100
                // sprite, offset is 2, so the sprite draws 4 px wider and 2 px taller.
                int offset = Math.round(maxWidth * sizeFactor * width / height);

                batch.draw(sprite, position.x - offset, position.y - linear, width + offset*2, height + linear*2);
            }
            else {
                batch.draw(sprite, position.x, position.y, width, height);
            }
        }

        if (font != null) {
            String c = ""+count;
            if (count == 0)
                c = "+";

            textCache.setText(font, c);
            // Centred in the label using textCache.width, textOffset (4 unless set) below its top.
            font.draw(batch, c, position.x + (width - textCache.width) / 2, position.y + textOffset);
        }

        // fade
        if (pressed) {
            // A press ends once fadeDuration (0.3 s) is reached and resets animTime, so a pulse
            // that was running restarts from zero.
            animTime += Gdx.graphics.getDeltaTime();
            if (animTime >= fadeDuration) {
                pressed = false;
                animTime = 0;
            }
        }
        else if (pulsing) {
            animTime += Gdx.graphics.getDeltaTime();

            // Subtracting rather than zeroing keeps the pulse phase when a frame overshoots
            // pulseDuration.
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

    public void setSprite(TextureRegion sprite) {
        this.sprite = sprite;

        if (this.sprite != null) {
            width = this.sprite.getRegionWidth();
            // Taking the absolute value keeps height positive even when getRegionHeight() is negative.
            height = Math.abs(this.sprite.getRegionHeight());

            // Squeeze depth is 5% of the region height, for example 5 px for a 100 px tall region;
            // before any sprite is set it is 5.
            pulseThreshold = Math.round(height * 0.05f);
        }
    }

    // sets a sprite drawn at the given size
    public void setSpriteSized(TextureRegion sprite, int width, int height) {
        // setSprite runs first, so pulseThreshold comes from the region height, not from the
        // height given here.
        setSprite(sprite);

        this.width = width;
        this.height = height;
    }

    public void setFont(BitmapFont font) {
        this.font = font;
    }

    public ScoreLabel(ScreenManager game, int x, int y, int count) {
        this.game = game;
        this.count = count;

        this.sprite = null;
        this.font = null;

        this.position = new Vector2(x, y);

        animTime = 0;
        fadeDuration = 0.3f;
        pulseDuration = 1.3f;
        pulseThreshold = 5;
        pulsing = false;

        touchPadding = 0;
    }

    /**
     * Strict comparisons exclude the exact edge, and padding widens the box on all four sides.
     * Each hit restarts the squeeze from the beginning, even in the middle of a press.
     */
    public boolean hitTest(int x, int y) {
        if (x > position.x - touchPadding && x < position.x + width + touchPadding &&
                y > position.y - touchPadding && y < position.y + height + touchPadding) {
            animTime = 0;
            pressed = true;

            return true;
        }

        return false;
    }
}
