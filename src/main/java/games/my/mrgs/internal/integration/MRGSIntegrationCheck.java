/*
 * Caches one lazily created object per class, so modules and tests share the same diagnostic
 * record.
 */
package games.my.mrgs.internal.integration;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the modules' diagnostic records, one instance per class, created on first call.
 */
public final class MRGSIntegrationCheck {

    private static final Map<Class<?>, Object> infos = new HashMap<>();

    /**
     * Synchronized, so two concurrent first calls for one class cannot create two objects. The
     * class needs a no-argument constructor, which may be private; otherwise the call throws
     * IllegalStateException.
     */
    public static synchronized <T> T getDiagnosticInfo(Class<T> type) {
        Object info = infos.get(type);
        if (info == null) {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                info = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
            infos.put(type, info);
        }
        return type.cast(info);
    }
}
