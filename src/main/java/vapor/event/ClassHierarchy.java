/*
 * Computes and caches the superclass chain of a class, keeping only the classes a Filter accepts
 * and stopping at the first one it rejects. getHierarchy walks getSuperclass from the given class
 * and converts the result to an array. For SUPER_TO_THIS order it reverses that array, then stores
 * it per class in a MapCache, so later calls for the same class return the same array.
 */
package vapor.event;

import java.util.ArrayList;
import java.util.List;

public class ClassHierarchy {
    public static final Class<?>[] EMPTY_CLASSES = new Class[0];

    public static final Filter allFilter = new Filter() {
        @Override
        public boolean accept(Class<?> clazz) {
            return clazz != null && clazz != Object.class;
        }
    };

    /**
     * Rejects null, Object and anything under the java, javax, android or androidx packages; e.g.
     * a subclass of an android Activity yields only itself.
     */
    public static final Filter nonSystemFilter = new Filter() {
        @Override
        public boolean accept(Class<?> clazz) {
            if (clazz == null || clazz == Object.class) return false;
            final String className = clazz.getName();
            return !(className.startsWith("java.")
                    || className.startsWith("javax.")
                    || className.startsWith("android.")
                    || className.startsWith("androidx."));
        }
    };

    public static final Filter defaultFilter = nonSystemFilter;

    public final util.MapCache<Class<?>, Class<?>[]> cache;
    public final Order order;
    public final Filter filter;

    public ClassHierarchy(Order order, Filter filter) {
        this.order = order;
        this.filter = filter == null ? defaultFilter : filter;
        this.cache = new util.MapCache<Class<?>, Class<?>[]>();
    }

    /**
     * Reverses in place by swapping mirrored pairs; length 3 gives last 2 and limit 1, so indexes
     * 0 and 2 are swapped while the middle stays.
     */
    public static <T> T[] reverse(T[] array) {
        final int last = array.length - 1;
        final int limit = array.length / 2;
        for (int i = 0; i < limit; i++) {
            T temp = array[i];
            int rotate = last - i;
            array[i] = array[rotate];
            array[rotate] = temp;
        }
        return array;
    }

    public Class<?>[] getHierarchy(Class<?> clazz) {
        Class<?>[] array = cache.get(clazz);
        if (array != null) return array;
        List<Class<?>> temp = new ArrayList<Class<?>>(0);
        Class<?> current = clazz;
        // Walking stops at the first rejected class, so accepted classes above a rejected one are
        // never included.
        while (filter.accept(current)) {
            temp.add(current);
            current = current.getSuperclass();
        }
        if (temp.isEmpty()) {
            array = EMPTY_CLASSES;
        } else {
            array = temp.toArray(EMPTY_CLASSES);
            if (Order.SUPER_TO_THIS.equals(order)) {
                array = reverse(array);
            }
        }
        cache.put(clazz, array);
        return array;
    }

    public enum Order {
        THIS_TO_SUPER,
        SUPER_TO_THIS
    }

    public interface Filter {
        boolean accept(Class<?> clazz);
    }
}
