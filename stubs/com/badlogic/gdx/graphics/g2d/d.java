// Stand-in: libGDX's GlyphLayout under its shrunk name, handing on to a gdx layout; b_4 and c hold
// the width and height of the last text set.
package com.badlogic.gdx.graphics.g2d;

public class d {
    private final GlyphLayout layout = new GlyphLayout();
    public float b_4;
    public float c;

    public void a(b_2 font, String text) {
        layout.setText(font.font, text);
        b_4 = layout.width;
        c = layout.height;
    }
}
