// Stand-in: libGDX's Color under its shrunk name; it is gdx's colour.
package b.a.a.d;

import com.badlogic.gdx.graphics.Color;

public class b_2 extends Color {
    public b_2(float r, float g, float b, float a) {
        super(r, g, b, a);
    }
}
