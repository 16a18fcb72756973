// Stand-in: libGDX's TextureAtlas under its shrunk name, handing on to the gdx atlas it wraps; its
// regions come back as shrunk regions and sprites.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.utils.Array;

public class n {
    private final TextureAtlas atlas;

    public n(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public a_2 c(String name) {
        TextureAtlas.AtlasRegion region = atlas.findRegion(name);
        return region == null ? null : new a_2(region);
    }

    public com.badlogic.gdx.utils.a_2<k> b(String name) {
        Array<k> sprites = new Array<>();
        for (Sprite sprite : atlas.createSprites(name)) {
            sprites.add(new k(sprite));
        }
        return new com.badlogic.gdx.utils.a_2<>(sprites);
    }

    /** Stand-in: libGDX's TextureAtlas.AtlasRegion under its shrunk name, serving as a region. */
    public static class a_2 extends o {
        public a_2(TextureAtlas.AtlasRegion region) {
            super(region);
        }
    }
}
