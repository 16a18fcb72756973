// Stand-in: libGDX's Vector2 under its shrunk name: d, e are x, y.
package com.badlogic.gdx.math;

public class j {
    public float d, e;

    public j(float x, float y) {
        d = x;
        e = y;
    }
}
