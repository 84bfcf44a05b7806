package corona.graffito.memory;

/**
 * Factory for common {@link ObjectPool} classes.
 */
public final class ObjectPools {

    /**
     * One shared instance serves every type; this is sound because it never stores or returns a T.
     */
    private static final ObjectPool<Object> NONE = new NonObjectPool<>();

    /**
     * Create a heap hard+soft memory caching pool instance.
     *
     * @param maxSize        Hard pool max size - must be > 0
     * @param threshold      Object size threshold
     * @param weigher        Object size measurer - must not be null
     * @param <T>            Object class
     * @return A heap ObjectPool
     */
    public static <T> ObjectPool<T> heap(int maxSize, int threshold, Weigher<T> weigher) {
        return new HeapObjectPool<>(maxSize, threshold, weigher);
    }

    /**
     * Create an lru memory caching pool instance.
     *
     * @param maxSize        Pool max size - must be > 0
     * @param weigher        Object size measurer - must not be null
     * @param <T>            Object class
     * @return A LRU ObjectPool
     */
    public static <T> ObjectPool<T> lru(int maxSize, Weigher<T> weigher) {
        return new LruObjectPool<>(maxSize, weigher);
    }

    /**
     * Get the disabled object pool instance which is usually used as instead of Null.
     *
     * @param <T> Object class
     * @return A Non ObjectPool
     */
    public static <T> ObjectPool<T> none() {
        // The unchecked cast cannot fail at runtime, because the pool only ever returns null.
        @SuppressWarnings("unchecked")
        ObjectPool<T> pool = (ObjectPool<T>) NONE;
        return pool;
    }

    /**
     * Create a simple array-based Object Pool instance.
     *
     * @param capacity       Pool capacity - must be > 0
     * @param <T>            Object class
     * @return A simple array-based ObjectPool
     */
    public static <T> ObjectPool<T> simple(int capacity) {
        return new ArrayObjectPool<>(capacity);
    }

    /**
     * Create a soft memory caching pool instance.
     *
     * @param weigher        Object size measurer - must not be null
     * @param <T>            Object class
     * @return A soft ObjectPool
     */
    public static <T> ObjectPool<T> soft(Weigher<T> weigher) {
        // The cap is the VM's maximum heap, limited to Integer.MAX_VALUE so that it fits in an
        // int.
        return new SoftObjectPool<>((int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE), weigher);
    }

    /**
     * Create a simple thread-safe Object Pool instance.
     *
     * @param capacity       Pool capacity - must be > 0
     * @param <T>            Object class
     * @return A simple thread-safe ObjectPool
     */
    public static <T> ObjectPool<T> threadSafe(int capacity) {
        return new AtomicObjectPool<>(capacity);
    }

    /**
     * Create an lru memory caching pool instance.
     *
     * @param maxSize        Pool max size - must be > 0
     * @param weigher        Object size measurer - must not be null
     * @param releaser       Default releaser when pool is full
     * @param <T>            Object class
     * @return A LRU ObjectPool
     */
    public static <T> ObjectPool<T> lru(int maxSize, Weigher<T> weigher, Releaser<? super T> releaser) {
        return new LruObjectPool<>(maxSize, weigher, releaser);
    }

    /**
     * Create a simple array-based Object Pool instance.
     *
     * @param capacity       Pool capacity - must be > 0
     * @param releaser       Default releaser when pool is full
     * @param <T>            Object class
     * @return A simple array-based ObjectPool
     */
    public static <T> ObjectPool<T> simple(int capacity, Releaser<? super T> releaser) {
        return new ArrayObjectPool<>(capacity, releaser);
    }

    /**
     * Create a simple thread-safe Object Pool instance.
     *
     * @param capacity       Pool capacity - must be > 0
     * @param releaser       Default releaser when pool is full
     * @param <T>            Object class
     * @return A simple thread-safe ObjectPool
     */
    public static <T> ObjectPool<T> threadSafe(int capacity, Releaser<? super T> releaser) {
        return new AtomicObjectPool<>(capacity, releaser);
    }

    /**
     * Create a soft memory caching pool instance.
     *
     * @param maxSize        Pool max size - must be > 0
     * @param weigher        Object size measurer - must not be null
     * @param <T>            Object class
     * @return A soft ObjectPool
     */
    public static <T> ObjectPool<T> soft(int maxSize, Weigher<T> weigher) {
        return new SoftObjectPool<>(maxSize, weigher);
    }

}
