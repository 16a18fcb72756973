// Stand-in: libGDX's Texture under its shrunk name, holding the gdx texture it stands for.
package b.a.a.d;

import com.badlogic.gdx.graphics.Texture;

public class p {
    public final Texture texture;

    public p(Texture texture) {
        this.texture = texture;
    }
}
