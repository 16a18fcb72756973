/*
 * Animates one text string or texture region, changing its scale, opacity and sometimes position
 * according to its TweenType. draw() must be called every frame: it advances elapsed by the frame
 * delta, computes the values for the current type, renders them and records where it drew in
 * drawPosition. isFinished() reports when elapsed reaches duration and then calls the MoveListener
 * once with that last drawn position; ZoomInOut and ZoomStar never report finished. Each
 * constructor picks its own type and duration.
 */
package com.galravo.fruitsplash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;


public class TweenActor {
    private float duration = 1;
    /**
     * Starting scale for Hole and Transition, which both shrink from 1.2.
     */
    private float overshoot = 1.2f;

    private ScreenManager game;
    private BitmapFont font;

    private Vector2 position;

    private Vector2 drawPosition;

    private Vector2 targetPosition;

    private float elapsed;
    private String text;

    private LightningEffect content;
    TextureRegion sprite;
    private boolean useSprite;

    public TweenType type;

    public enum TweenType {
        Floating,
        Hole,
        ZoomOut,
        ZoomIn,
        ZoomFall,
        ZoomInOut,
        ZoomStar,
        Perfect,
        Transition
    }

    private static GlyphLayout textCache = new GlyphLayout();

    /**
     * Called at most once, then cleared so later isFinished() checks don't repeat it.
     */
    private BoardController.MoveListener onFinish = null;

    public boolean isFinished() {
        // ZoomInOut loops and ZoomStar holds its last look, so neither ever reports finished or
        // fires onFinish.
        boolean finished = elapsed >= duration && type != TweenType.ZoomInOut && type != TweenType.ZoomStar;

        if (finished && onFinish != null) {
            onFinish.onMove(drawPosition.x, drawPosition.y);
            onFinish = null;
        }

        return finished;
    }

    public void setPosition(int x, int y) {
        position.x = x;
        position.y = y;
    }

    /**
     * A negative value delays the start: draw() returns without drawing while elapsed is below
     * zero, so -0.5 waits half a second.
     */
    public void setElapsed(float elapsed) {
        this.elapsed = elapsed;
    }

    /**
     * Floating text lasting 0.7 s; targetPosition stays unset here, and Floating never reads it.
     */
    public TweenActor(ScreenManager game, BitmapFont font, String text, float x, float y, BoardController.MoveListener callback) {
        this.onFinish = callback;

        this.game = game;
        this.font = font;
        this.text = text;

        this.position = new Vector2(x, y);
        this.drawPosition = new Vector2(x, y);

        elapsed = 0;
        useSprite = false;

        duration = 0.7f;
        type = TweenType.Floating;
    }

    public TweenActor(ScreenManager game, BitmapFont font, String text, float x, float y,
                      float targetX, float targetY,
                      BoardController.MoveListener callback) {
        this.onFinish = callback;

        this.game = game;
        this.font = font;
        this.text = text;

        this.position = new Vector2(x, y);
        this.drawPosition = new Vector2(x, y);

        elapsed = 0;
        useSprite = false;

        // Only this constructor sets a target of its own, which Transition reads in draw.
        this.targetPosition = new Vector2(targetX, targetY);
        type = TweenType.Transition;
        duration = 0.9f;
    }

    public TweenActor(ScreenManager game, BitmapFont font, String text, float x, float y, TweenType tween, BoardController.MoveListener callback) {
        this.onFinish = callback;
        this.game = game;
        this.position = new Vector2(x, y);
        this.drawPosition = new Vector2(x, y);

        elapsed = 0;
        useSprite = false;

        this.font = font;
        this.text = text;
        // A Hole without a target of its own shrinks where it stands.
        this.targetPosition = this.position;

        // Text ZoomOut runs 0.5 s; every other type runs 0.9 s.
        duration = 0.9f;
        type = tween;
        if (type == TweenType.ZoomOut)
            duration = 0.5f;
        else if (type == TweenType.ZoomOut)
            duration = 1.0f;
    }

    public TweenActor(ScreenManager game, TextureRegion sprite, float x, float y, TweenType tween, BoardController.MoveListener callback) {
        this.onFinish = callback;
        this.game = game;
        this.sprite = sprite;
        this.position = new Vector2(x, y);
        this.drawPosition = new Vector2(x, y);
        this.targetPosition = this.position;

        elapsed = 0;
        useSprite = true;

        duration = 0.9f;
        type = tween;
        // Sprite durations: ZoomInOut 2 s per loop, ZoomOut 1.3 s, ZoomStar 0.4 s, anything else
        // 0.9 s.
        if (type == TweenType.ZoomInOut)
            duration = 2.0f;
        else if (type == TweenType.ZoomOut)
            duration = 1.3f;
        else if (type == TweenType.ZoomStar)
            duration = 0.4f;
    }

    public void draw() {
        SpriteBatch batch = game.getBatch();

        elapsed += Gdx.graphics.getDeltaTime();

        if (elapsed < 0.0f)
            return;

        // ZoomInOut restarts its clock each time it passes duration, which repeats the pingPong.
        if (type == TweenType.ZoomInOut && elapsed > duration)
            elapsed = 0;

        float scale = 1.0f;
        float opacity = 1.0f;

        float curX = position.x;
        float curY = position.y;

        if (type == TweenType.Floating) {
            float start = 0.1f;
            float end = 1.0f - start;
            scale = Easing.easeOutElastic(elapsed, start, end, duration - 0.3f);

            // Fades linearly over the last 0.3 s; with duration 0.7, elapsed 0.55 gives opacity 1
            // - 0.15/0.3 = 0.5.
            if (elapsed >= (duration - 0.3))
                opacity = 1.0f - (float)(elapsed - duration + 0.3) / 0.3f;
        }
        else if (type == TweenType.ZoomOut) {
            // The bounce fills all but the last 0.6 s, then scale holds at 1.3; the 1.3 s sprite
            // version gets 0.7 s of bounce. For 0.5 s text, duration - 0.6 is negative, so scale
            // is 1.3 from the first frame.
            if (elapsed >= (duration - 0.6))
                scale = 1.3f;
            else
                scale = Easing.easeOutBounce(elapsed, 0.1f, 1.3f, duration - 0.6);
        }
        else if (type == TweenType.ZoomIn) {
            float start = 1.0f;
            float end = 0.1f - start;

            scale = Easing.easeInQuad(elapsed, start, end, duration);
        }
        else if (type == TweenType.ZoomFall) {
            float start = 1.0f;
            float end = 7.0f - start;

            scale = Easing.easeOutQuart(elapsed, start, end, duration);
            // Opacity falls linearly to 0 at duration, while scale is eased from start 1 with
            // change 6.
            opacity = 1.0f - (elapsed / duration);
        }
        else if (type == TweenType.Perfect) {
            float start = 0.7f;
            float end = 1.0f - start;

            // Scale is eased from 0.7 by 0.3 over duration - 0.3, then held at 1 while the text
            // fades over the last 0.3 s; y is eased from position.y by -80 across the whole run.
            if (elapsed < (duration - 0.3f))
                scale = Easing.easeOutQuad(elapsed, start, end, duration - 0.3f);
            else
                scale = 1.0f;

            if (elapsed >= (duration - 0.3))
                opacity = 1.0f - (float)((elapsed - duration) + 0.3) / 0.3f;

            curY = Easing.easeInQuad(elapsed, position.y, -80.0f, duration);
        }
        else if (type == TweenType.ZoomInOut) {
            float start = 1f;
            float end = 0.042f;

            scale = Easing.pingPong(elapsed, start, end, duration);
        }
        else if (type == TweenType.ZoomStar) {
            float start = 8.0f;
            float end = 1.0f - start;

            // Within the run, opacity is elapsed/duration plus 0.2, capped at 1, so 0.1 s of 0.4
            // gives 0.45; after the run, scale and opacity both stay at 1.
            if (elapsed <= duration) {
                scale = Easing.easeInQuad(elapsed, start, end, duration);
                opacity = (float)elapsed / duration;
                if (opacity + 0.2f > 1.0f)
                    opacity = 1.0f;
                else
                    opacity += 0.2f;
            }
        }
        else if (type == TweenType.Hole) {
            // Scale is eased from overshoot (1.2) by 0.05 - 1.2, while x and y are eased from
            // position by the distance to targetPosition.
            float end = 0.05f - overshoot;

            scale = Easing.easeInQuad(elapsed, overshoot, end, duration);
            curX = Easing.easeInQuad(elapsed, position.x, targetPosition.x - position.x, duration);
            curY = Easing.easeInQuad(elapsed, position.y, targetPosition.y - position.y, duration);
        }
        else if (type == TweenType.Transition) {
            scale = Easing.easeInQuad(elapsed, overshoot, -0.2f, duration);
            curX = Easing.easeInQuad(elapsed, position.x, targetPosition.x - position.x, duration);
            curY = Easing.easeInQuad(elapsed, position.y, targetPosition.y - position.y, duration);
        }

        int sx, sy;
        if (useSprite) {
            if (sprite != null) {
                // Sprite size comes from the region, using the absolute height so that a negative
                // region height still gives a positive size.
                sx = Math.round(scale * sprite.getRegionWidth());
                sy = Math.round(scale * Math.abs(sprite.getRegionHeight()));
            }
            else {
                sx = content.getSize().column;
                sy = content.getSize().row;
            }
        }
        else {
            // The font's own scale is set so that the measurement and the draw both use it; scale
            // and colour are reset to 1 and white afterwards, so later draws with this font start
            // from those defaults.
            font.getData().setScale(scale);

            textCache.setText(font, text);

            sx = Math.round(textCache.width);
            sy = Math.round(textCache.height);
        }

        drawPosition.x = curX;
        drawPosition.y = curY;
        if (useSprite) {
            // Opacity goes through the batch colour, which is restored to opaque white after the
            // draw so it doesn't tint later draws.
            batch.setColor(new Color(1, 1, 1, opacity));

            if (content != null) {
                content.setPosition(curX - sx / 2, curY - sy / 2);
                content.update();
            }
            else {
                // Drawn centred on the current point, offset by half the scaled size; sx / 2 is
                // integer division, so a width of 101 offsets by 50.
                batch.draw(sprite, curX - sx / 2, curY - sy / 2, sx, sy);
            }

            batch.setColor(new Color(1, 1, 1, 1));
        }
        else {
            font.setColor(new Color(1, 1, 1, opacity));
            font.draw(batch, text, curX - sx/2, curY - sy/2);

            font.getData().setScale(1);
            font.setColor(new Color(1, 1, 1, 1));
        }
    }
}
