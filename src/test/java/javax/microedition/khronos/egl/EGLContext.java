// Test stand-in for the device's EGL: a proxy that finds one config and answers every other call
// with true, 0 or null, so gdx's Android backend can start without a GPU.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig") && args.length > 4 && args[4] instanceof int[]) {
                    ((int[]) args[4])[0] = 1;
                }
                Class<?> type = method.getReturnType();
                if (type == boolean.class) {
                    return true;
                }
                if (type == int.class) {
                    return 0;
                }
                return null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
