// Stand-in: libGDX's BitmapFont under its shrunk name, handing on to the gdx font it wraps.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

public class b_2 {
    final BitmapFont font;

    public b_2(BitmapFont font) {
        this.font = font;
    }

    public void a(Batch batch, String text, float x, float y) {
        font.draw(batch, text, x, y);
    }

    public a_2 k() {
        return new a_2(font.getData());
    }

    public void a(Color color) {
        font.setColor(color);
    }

    /** Stand-in: libGDX's BitmapFont.BitmapFontData under a shrunk name, for its scale. */
    public static class a_2 {
        private final BitmapFont.BitmapFontData data;

        a_2(BitmapFont.BitmapFontData data) {
            this.data = data;
        }

        public void a(float scale) {
            data.setScale(scale);
        }
    }
}
