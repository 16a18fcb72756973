// Stand-in: libGDX's Vector3 under its shrunk name: f, g are x, y.
package com.badlogic.gdx.math;

public class k {
    public float f, g;
}
