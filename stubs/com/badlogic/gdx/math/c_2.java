// Stand-in: libGDX's MathUtils under its shrunk name, handing on to gdx's MathUtils.
package com.badlogic.gdx.math;

public final class c_2 {
    private c_2() {
    }

    public static int a(int start, int end) {
        return MathUtils.random(start, end);
    }

    public static long a(long start, long end) {
        return MathUtils.random(start, end);
    }

    public static int c(float value) {
        return MathUtils.round(value);
    }
}
