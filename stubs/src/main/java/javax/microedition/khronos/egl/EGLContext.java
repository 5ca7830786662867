// Device stand-in (host part under Robolectric): the device's EGL entry point. android-all's EGLContext hands out the
// native EGLImpl, which cannot load here; this one hands out an EGL with no display, so callers that probe the EGL
// configs find none and keep their defaults.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return false;
                if (type == int.class) return 0;
                return method.getName().equals("eglGetDisplay") ? EGL10.EGL_NO_DISPLAY : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
