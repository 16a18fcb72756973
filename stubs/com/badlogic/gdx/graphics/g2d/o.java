// Stand-in: libGDX's TextureRegion under its shrunk name; it is gdx's region, with the shrunk members
// the game calls.
package com.badlogic.gdx.graphics.g2d;

public class o extends TextureRegion {
    public o(b.a.a.d.p texture) {
        super(texture.texture);
    }

    public o(TextureRegion region) {
        super(region);
    }

    public void a(boolean flipX, boolean flipY) {
        flip(flipX, flipY);
    }

    public void a(int x, int y, int width, int height) {
        setRegion(x, y, width, height);
    }

    public int b() {
        return getRegionWidth();
    }

    public int a() {
        return getRegionHeight();
    }
}
