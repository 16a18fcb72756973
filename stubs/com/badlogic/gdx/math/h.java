// Stand-in: libGDX's Rectangle under its shrunk name: c, d, e, f are x, y, width, height.
package com.badlogic.gdx.math;

public class h {
    public float c, d, e, f;

    public h(float x, float y, float width, float height) {
        c = x;
        d = y;
        e = width;
        f = height;
    }
}
