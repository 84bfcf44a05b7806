package corona.graffito.memory;

/**
 * Measures the size of an object, used by size-bounded pools and caches.
 *
 * @param <T> Object class
 */
public interface Weigher<T> {

    /**
     * @param object Object to weigh
     * @return Its size, always positive
     */
    int sizeOf(T object);
}
