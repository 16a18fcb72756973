// Stand-in: libGDX's OrthographicCamera under its shrunk name; it is gdx's camera, with the shrunk
// members the game calls.
package b.a.a.d;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class l extends OrthographicCamera {
    public final Matrix4 f = combined;

    public l(float viewportWidth, float viewportHeight) {
        super(viewportWidth, viewportHeight);
    }

    public void a(boolean yDown, float viewportWidth, float viewportHeight) {
        setToOrtho(yDown, viewportWidth, viewportHeight);
    }

    public void a() {
        update();
    }

    public void a(com.badlogic.gdx.math.k point) {
        Vector3 v = unproject(new Vector3(point.f, point.g, 0));
        point.f = v.x;
        point.g = v.y;
    }

    public void a(com.badlogic.gdx.math.k point, float x, float y, float width, float height) {
        Vector3 v = unproject(new Vector3(point.f, point.g, 0), x, y, width, height);
        point.f = v.x;
        point.g = v.y;
    }
}
