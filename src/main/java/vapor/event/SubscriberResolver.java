/*
 * Walks a receiver class and its ancestors, subclass first, through a ClassHierarchy with the
 * given filter, and records each instance @Subscribe method with its boxed event type and
 * annotation value. MapCache refuses nulls, so a class with no such methods is cached as the NONE
 * sentinel, which resolve turns back into null.
 */
package vapor.event;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import eventcore.SubscriberInfo;
import eventcore.SubscriberMethod;
import util.MapCache;

/**
 * Finds the @Subscribe methods of a receiver class and of its superclasses that pass the filter.
 * A method overridden in a subclass counts once. Results are cached per class; a class without
 * such methods resolves to null.
 */
public class SubscriberResolver {
    public static final SubscriberInfo NONE = new SubscriberInfo(Object.class, new ArrayList<SubscriberMethod>());

    public final ClassHierarchy hierarchy;
    public final MapCache<Class<?>, SubscriberInfo> cache = new MapCache<Class<?>, SubscriberInfo>();

    public SubscriberResolver(ClassHierarchy.Filter filter) {
        hierarchy = new ClassHierarchy(ClassHierarchy.Order.THIS_TO_SUPER, filter);
    }

    public ClassHierarchy getClassHierarchy() {
        return hierarchy;
    }

    public SubscriberInfo find(Class<?> type) {
        return resolve(type);
    }

    public SubscriberInfo resolve(Class<?> type) {
        SubscriberInfo info = cache.get(type);
        // Two threads missing together each scan; the later put replaces the first result.
        if (info == null) {
            info = scan(type);
            cache.put(type, info);
        }
        return info == NONE ? null : info;
    }

    public SubscriberInfo scan(Class<?> type) {
        List<SubscriberMethod> list = new ArrayList<SubscriberMethod>();
        Set<String> seen = new HashSet<String>();
        // Subclass-first order means the seen set keeps an override and drops the superclass
        // method it hides.
        for (Class<?> c : hierarchy.getHierarchy(type)) {
            Method[] methods;
            try {
                methods = c.getDeclaredMethods();
            } catch (Throwable e) {
                // a class whose methods name missing types cannot be scanned
                continue;
            }
            for (Method m : methods) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                // Bridge methods are skipped so a generic override counts once, under its declared
                // signature.
                if (s == null || Modifier.isStatic(m.getModifiers()) || m.isBridge()) {
                    continue;
                }
                Class<?>[] params = m.getParameterTypes();
                // A wrong parameter count throws, failing the whole resolve; nothing is cached, so
                // every later resolve of that class throws again.
                if (params.length != 1) {
                    throw new EventException("@Subscribe method " + m + " must take exactly one event");
                }
                // Keyed on name and parameter type, e.g. "onEvent(java.lang.String)", so
                // same-signature methods of ancestors collide.
                if (seen.add(m.getName() + "(" + params[0].getName() + ")")) {
                    list.add(new SubscriberMethod(m, box(params[0]), s.value()));
                }
            }
        }
        return list.isEmpty() ? NONE : new SubscriberInfo(type, list);
    }

    /**
     * A handler taking int is recorded under Integer, the class of a boxed int.
     */
    public static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        return c;
    }
}
