// Stand-in: libGDX's ApplicationListener under its shrunk name; gdx's own calls reach the shrunk ones.
package b.a.a;

import com.badlogic.gdx.ApplicationListener;

public interface b_2 extends ApplicationListener {
    void c();

    void a(int width, int height);

    void a();

    void b();

    @Override
    default void create() {
        c();
    }

    @Override
    default void resize(int width, int height) {
        a(width, height);
    }

    @Override
    default void render() {
        a();
    }

    @Override
    default void dispose() {
        b();
    }
}
