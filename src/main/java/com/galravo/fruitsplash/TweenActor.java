package com.galravo.fruitsplash;

import b.a.a.f_2;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.graphics.g2d.d;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.math.j;

/**
 * Text or sprite animated according to type. Every draw call advances elapsed and renders.
 */
public class TweenActor {
    private float duration = 1;
    private float overshoot = 1.2f;

    private ScreenManager game;
    private b_2 font;

    private j position;

    private j drawPosition;

    private j targetPosition;

    private float elapsed;
    private String text;

    private LightningEffect content;
    com.badlogic.gdx.graphics.g2d.o sprite;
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

    private static d textCache = new d();

    private BoardController.MoveListener onFinish = null;

    public boolean isFinished() {
        // ZoomInOut and ZoomStar never report finished. onFinish fires at most once, with the last
        // drawn position, and is then cleared.
        boolean finished = elapsed >= duration && type != TweenType.ZoomInOut && type != TweenType.ZoomStar;

        if (finished && onFinish != null) {
            onFinish.onMove(drawPosition.d, drawPosition.e);
            onFinish = null;
        }

        return finished;
    }

    public void setPosition(int x, int y) {
        position.d = x;
        position.e = y;
    }

    /**
     * A negative value delays the start: draw renders nothing until elapsed climbs past zero.
     */
    public void setElapsed(float elapsed) {
        this.elapsed = elapsed;
    }

    public TweenActor(ScreenManager game, b_2 font, String text, float x, float y, BoardController.MoveListener callback) {
        this.onFinish = callback;

        this.game = game;
        this.font = font;
        this.text = text;

        this.position = new j(x, y);
        this.drawPosition = new j(x, y);

        elapsed = 0;
        useSprite = false;

        // Every constructor overwrites the field's initial duration of 1.
        duration = 0.7f;
        type = TweenType.Floating;
    }

    public TweenActor(ScreenManager game, b_2 font, String text, float x, float y,
                      float targetX, float targetY,
                      BoardController.MoveListener callback) {
        this.onFinish = callback;

        this.game = game;
        this.font = font;
        this.text = text;

        this.position = new j(x, y);
        this.drawPosition = new j(x, y);

        elapsed = 0;
        useSprite = false;

        // Only this constructor sets a target of its own, which Transition reads in draw.
        this.targetPosition = new j(targetX, targetY);
        type = TweenType.Transition;
        duration = 0.9f;
    }

    public TweenActor(ScreenManager game, b_2 font, String text, float x, float y, TweenType tween, BoardController.MoveListener callback) {
        this.onFinish = callback;
        this.game = game;
        this.position = new j(x, y);
        this.drawPosition = new j(x, y);

        elapsed = 0;
        useSprite = false;

        this.font = font;
        this.text = text;
        // A Hole without a target of its own shrinks where it stands.
        this.targetPosition = this.position;

        duration = 0.9f;
        type = tween;
        if (type == TweenType.ZoomOut)
            duration = 0.5f;
        else if (type == TweenType.ZoomOut)
            duration = 1.0f;
    }

    public TweenActor(ScreenManager game, com.badlogic.gdx.graphics.g2d.o sprite, float x, float y, TweenType tween, BoardController.MoveListener callback) {
        this.onFinish = callback;
        this.game = game;
        this.sprite = sprite;
        this.position = new j(x, y);
        this.drawPosition = new j(x, y);
        this.targetPosition = this.position;

        elapsed = 0;
        useSprite = true;

        duration = 0.9f;
        type = tween;
        if (type == TweenType.ZoomInOut)
            duration = 2.0f;
        else if (type == TweenType.ZoomOut)
            duration = 1.3f;
        else if (type == TweenType.ZoomStar)
            duration = 0.4f;
    }

    public void draw() {
        l batch = game.getBatch();

        elapsed += f_2.b.b();

        if (elapsed < 0.0f)
            return;

        // ZoomInOut loops by resetting elapsed, which is also why it never finishes.
        if (type == TweenType.ZoomInOut && elapsed > duration)
            elapsed = 0;

        float scale = 1.0f;
        float opacity = 1.0f;

        float curX = position.d;
        float curY = position.e;

        if (type == TweenType.Floating) {
            float start = 0.1f;
            float end = 1.0f - start;
            scale = Easing.easeOutElastic(elapsed, start, end, duration - 0.3f);

            // Floating fades over its last 0.3. With duration 0.7, fading starts at 0.4, and at
            // elapsed 0.55 opacity is 1 - 0.15 / 0.3 = 0.5.
            if (elapsed >= (duration - 0.3))
                opacity = 1.0f - (float)(elapsed - duration + 0.3) / 0.3f;
        }
        else if (type == TweenType.ZoomOut) {
            // Scale bounces during the first duration - 0.6, then holds at 1.3. With the sprite
            // constructor's 1.3, the bounce lasts 0.7.
            if (elapsed >= (duration - 0.6))
                scale = 1.3f;
            else
                scale = Easing.easeOutBounce(elapsed, 0.1f, 1.3f, duration - 0.6);
        }
        else if (type == TweenType.ZoomIn) {
            float start = 1.0f;
            // end holds the change, target minus start: from 1 down to 0.1 is -0.9.
            float end = 0.1f - start;

            scale = Easing.easeInQuad(elapsed, start, end, duration);
        }
        else if (type == TweenType.ZoomFall) {
            float start = 1.0f;
            float end = 7.0f - start;

            scale = Easing.easeOutQuart(elapsed, start, end, duration);
            opacity = 1.0f - (elapsed / duration);
        }
        else if (type == TweenType.Perfect) {
            float start = 0.7f;
            float end = 1.0f - start;

            if (elapsed < (duration - 0.3f))
                scale = Easing.easeOutQuad(elapsed, start, end, duration - 0.3f);
            else
                scale = 1.0f;

            if (elapsed >= (duration - 0.3))
                opacity = 1.0f - (float)((elapsed - duration) + 0.3) / 0.3f;

            // Perfect drifts 80 toward lower y over its whole duration while scaling up from 0.7.
            curY = Easing.easeInQuad(elapsed, position.e, -80.0f, duration);
        }
        else if (type == TweenType.ZoomInOut) {
            float start = 1f;
            float end = 0.042f;

            scale = Easing.pingPong(elapsed, start, end, duration);
        }
        else if (type == TweenType.ZoomStar) {
            float start = 8.0f;
            float end = 1.0f - start;

            if (elapsed <= duration) {
                scale = Easing.easeInQuad(elapsed, start, end, duration);
                // ZoomStar opacity runs 0.2 ahead of elapsed / duration, capped at 1. After
                // duration, scale and opacity stay at 1.
                opacity = (float)elapsed / duration;
                if (opacity + 0.2f > 1.0f)
                    opacity = 1.0f;
                else
                    opacity += 0.2f;
            }
        }
        else if (type == TweenType.Hole) {
            float end = 0.05f - overshoot;

            scale = Easing.easeInQuad(elapsed, overshoot, end, duration);
            curX = Easing.easeInQuad(elapsed, position.d, targetPosition.d - position.d, duration);
            curY = Easing.easeInQuad(elapsed, position.e, targetPosition.e - position.e, duration);
        }
        else if (type == TweenType.Transition) {
            // Transition shrinks from overshoot (1.2) by 0.2 while moving to the target.
            scale = Easing.easeInQuad(elapsed, overshoot, -0.2f, duration);
            curX = Easing.easeInQuad(elapsed, position.d, targetPosition.d - position.d, duration);
            curY = Easing.easeInQuad(elapsed, position.e, targetPosition.e - position.e, duration);
        }

        int sx, sy;
        if (useSprite) {
            if (sprite != null) {
                sx = Math.round(scale * sprite.b());
                sy = Math.round(scale * Math.abs(sprite.a()));
            }
            else {
                sx = content.getSize().column;
                sy = content.getSize().row;
            }
        }
        else {
            // The scale is set before measuring so the text size matches what is drawn. It is put
            // back to 1 after drawing so later uses of this font are unscaled.
            font.k().a(scale);

            textCache.a(font, text);

            sx = Math.round(textCache.b_4);
            sy = Math.round(textCache.c);
        }

        drawPosition.d = curX;
        drawPosition.e = curY;
        if (useSprite) {
            // Tint by opacity for this draw only. The tint is restored to opaque afterwards so
            // later batch draws are not faded.
            batch.a(new b.a.a.d.b_2(1, 1, 1, opacity));

            if (content != null) {
                // Centred on the current position. sx / 2 and sy / 2 are integer divisions.
                content.setPosition(curX - sx / 2, curY - sy / 2);
                content.update();
            }
            else {
                batch.a(sprite, curX - sx / 2, curY - sy / 2, sx, sy);
            }

            batch.a(new b.a.a.d.b_2(1, 1, 1, 1));
        }
        else {
            font.a(new b.a.a.d.b_2(1, 1, 1, opacity));
            font.a(batch, text, curX - sx/2, curY - sy/2);

            font.k().a(1);
            font.a(new b.a.a.d.b_2(1, 1, 1, 1));
        }
    }
}
