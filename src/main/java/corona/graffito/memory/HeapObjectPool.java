/*
 * Caches small objects in a weight-bounded LRU pool and sends larger ones, plus everything that
 * pool evicts, to a second pool (softPool). Acquiring tries the LRU pool first, then the second
 * pool. size, maxSize and trimming report on or act on the LRU pool only.
 */
package corona.graffito.memory;

/**
 * Heap Object Pool implementation.
 *
 * <p><strong>This implementation can be used in multi-threading env.</strong></p>
 *
 * @param <T> Object class
 */
public class HeapObjectPool<T> implements ObjectPool<T> {

    private final LruObjectPool<T> hardPool;
    private final SoftObjectPool<T> softPool;

    private final Weigher<T> weigher;
    private final int threshold;

    public HeapObjectPool(int maxSize, int threshold, Weigher<T> weigher) {
        // The releaser reads softPool only when it is called, which happens after the constructor
        // has assigned it, so the field being assigned later causes no null access.
        this.hardPool = new LruObjectPool<>(maxSize, weigher, new Releaser<T>() {
            @Override
            public void release(T object) {
                HeapObjectPool.this.softPool.recycle(object);
            }
        });
        this.softPool = new SoftObjectPool<>(weigher);
        this.weigher = weigher;
        this.threshold = threshold;
    }

    @Override
    public T acquire() {
        T object = hardPool.acquire();
        if (object == null)
            object = softPool.acquire();
        return object;
    }

    @Override
    public void clear() {
        hardPool.clear();
        softPool.clear();
    }

    @Override
    public int maxSize() {
        return hardPool.maxSize();
    }

    @Override
    public void recycle(T object) {
        if (object == null)
            return;

        // With no weigher every object weighs 1, so it goes to the LRU pool unless threshold is 1
        // or less.
        int size = weigher == null ? 1 : weigher.sizeOf(object);
        // Example: threshold 64, weight 100 goes to softPool; weight 10 goes to hardPool.
        if (size < threshold)
            hardPool.recycle(object);
        else
            softPool.recycle(object);
    }

    @Override
    public int size() {
        return hardPool.size();
    }

    @Override
    public void trimTo(float reserved) {
        hardPool.trimTo(reserved);
    }

    @Override
    public void trimToSize(int size) {
        hardPool.trimToSize(size);
    }

    @Override
    public T acquire(int minSize) {
        // hardPool only receives objects lighter than threshold, so when minSize is at least
        // threshold it cannot hold a match and is skipped.
        T object = minSize < threshold ? hardPool.acquire(minSize) : null;
        if (object == null)
            object = softPool.acquire(minSize);
        return object;
    }

    @Override
    public T acquire(int minSize, int maxSize) {
        T object = minSize < threshold ? hardPool.acquire(minSize, maxSize) : null;
        if (object == null)
            object = softPool.acquire(minSize, maxSize);
        return object;
    }
}
