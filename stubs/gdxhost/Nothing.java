// Stands in for what the libgdx 0.9.9 Android backend does on a device and is not wanted here: OpenGL ES
// (GL10/GLCommon calls draw nothing; glGen* hand out fresh ids), Audio (sounds and music play nothing), Net.
// Nothing.of(type) answers every call with the return type's default ("" for a String), and with another Nothing
// for an interface type (Audio.newSound gives a Sound that plays nothing).
package gdxhost;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

final class Nothing implements InvocationHandler {

    private static final AtomicInteger ids = new AtomicInteger(1);

    private final Class<?> type;

    private Nothing(Class<?> type) {
        this.type = type;
    }

    static <T> T of(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new Nothing(type)));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) {
                return proxy == args[0];
            }
            if (name.equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            return "Nothing(" + type.getSimpleName() + ")";
        }
        if (name.startsWith("glGen")) {
            int n = (Integer) args[0];
            if (args[1] instanceof IntBuffer) {
                IntBuffer buffer = (IntBuffer) args[1];
                for (int i = 0; i < n; i++) {
                    buffer.put(buffer.position() + i, ids.getAndIncrement());
                }
            } else {
                int[] array = (int[]) args[1];
                for (int i = 0; i < n; i++) {
                    array[(Integer) args[2] + i] = ids.getAndIncrement();
                }
            }
            return null;
        }
        Class<?> r = method.getReturnType();
        if (r == boolean.class) {
            return false;
        }
        if (r == int.class) {
            return 0;
        }
        if (r == long.class) {
            return 0L;
        }
        if (r == float.class) {
            return 0f;
        }
        if (r == double.class) {
            return 0d;
        }
        if (r == byte.class) {
            return (byte) 0;
        }
        if (r == short.class) {
            return (short) 0;
        }
        if (r == char.class) {
            return (char) 0;
        }
        if (r == String.class) {
            return "";
        }
        if (r.isInterface()) {
            return of(r);
        }
        return null;
    }
}
