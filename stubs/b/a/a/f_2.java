// Stand-in: libGDX's Gdx under the shrunk name the game's files call; each part hands on to the live
// com.badlogic.gdx.Gdx module at call time.
package b.a.a;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public final class f_2 {
    public static final App a = new App();
    public static final Graphics b = new Graphics();
    public static final Input d = new Input();
    public static final Files e = new Files();
    public static final GL20 g = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
            (proxy, method, args) -> {
                try {
                    return method.invoke(Gdx.gl, args);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
            });

    private f_2() {
    }

    public static final class App {
        public void a() {
            Gdx.app.exit();
        }

        public l a(String name) {
            return new l(Gdx.app.getPreferences(name));
        }
    }

    public static final class Graphics {
        public float b() {
            return Gdx.graphics.getDeltaTime();
        }

        public int getWidth() {
            return Gdx.graphics.getWidth();
        }

        public int getHeight() {
            return Gdx.graphics.getHeight();
        }
    }

    public static final class Input {
        public void a(InputProcessor processor) {
            Gdx.input.setInputProcessor(processor);
        }

        public void a(boolean catchMenu) {
            Gdx.input.setCatchKey(Keys.MENU, catchMenu);
        }

        public void b(boolean catchBack) {
            Gdx.input.setCatchKey(Keys.BACK, catchBack);
        }

        public int getX() {
            return Gdx.input.getX();
        }

        public int getY() {
            return Gdx.input.getY();
        }
    }

    public static final class Files {
        public FileHandle a(String path) {
            return Gdx.files.internal(path);
        }
    }
}
