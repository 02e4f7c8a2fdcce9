package b1;

import java.util.HashMap;
import java.util.Map;

import l1.d_2;

/**
 * Stand-in for the Firebase app (obfuscated as b1.f_2): the default instance holds its components,
 * among them the crash reporter that the crash log sits behind.
 */
public final class f_2 {
    private static final f_2 DEFAULT = new f_2();

    private final Map<Class<?>, Object> components = new HashMap<>();

    private f_2() {
        components.put(d_2.class, new d_2());
    }

    /** The default app. */
    public static f_2 d() {
        return DEFAULT;
    }

    /** The registered component of that class, or null. */
    public <T> T b(Class<T> component) {
        return component.cast(components.get(component));
    }
}
