// Stand-in: libGDX's AssetManager under its shrunk name. It is gdx's manager; an asset that gdx
// loaded under its real class is handed back wrapped when a screen asks for it by a shrunk type.
package b.a.a.a;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class e extends AssetManager {
    public <T> void b(String fileName, Class<T> type) {
        load(fileName, type);
    }

    public void j() {
        finishLoading();
    }

    public boolean l() {
        return update();
    }

    public <T> T a(String fileName, Class<T> type) {
        Object asset;
        if (type == com.badlogic.gdx.graphics.g2d.n.class) {
            asset = new com.badlogic.gdx.graphics.g2d.n(get(fileName, TextureAtlas.class));
        } else if (type == com.badlogic.gdx.graphics.g2d.b_2.class) {
            asset = new com.badlogic.gdx.graphics.g2d.b_2(get(fileName, BitmapFont.class));
        } else if (type == b.a.a.b.a_2.class) {
            asset = new b.a.a.b.a_2(get(fileName, Music.class));
        } else if (type == b.a.a.b.b_2.class) {
            asset = new b.a.a.b.b_2(get(fileName, Sound.class));
        } else if (type == b.a.a.d.p.class) {
            asset = new b.a.a.d.p(get(fileName, Texture.class));
        } else {
            asset = get(fileName, type);
        }
        return type.cast(asset);
    }

    public void e(String fileName) {
        unload(fileName);
    }

    public void b() {
        dispose();
    }
}
