package corona.graffito.memory;

/**
 * A pool of reusable objects; sizes are counted by the pool's weigher (or one per object).
 *
 * @param <T> Object class
 */
public interface ObjectPool<T> {

    /**
     * Take an object out of the pool.
     *
     * @return A pooled object, or null if there is none
     */
    T acquire();

    /**
     * Take an object whose size is at least minSize.
     *
     * @param minSize Smallest acceptable size
     * @return A pooled object, or null if none fits
     */
    T acquire(int minSize);

    /**
     * Take an object whose size lies in [minSize, maxSize].
     *
     * @param minSize Smallest acceptable size
     * @param maxSize Largest acceptable size
     * @return A pooled object, or null if none fits
     */
    T acquire(int minSize, int maxSize);

    /**
     * Drop every pooled object.
     */
    void clear();

    /**
     * @return Max total size of the pool
     */
    int maxSize();

    /**
     * Give an object back to the pool; an object that does not fit is released.
     *
     * @param object Object to pool
     */
    void recycle(T object);

    /**
     * @return Current total size of the pooled objects
     */
    int size();

    /**
     * Trim the pool so that the given part of it is kept.
     *
     * @param reserved Part to keep, from 0.0 (nothing) to 1.0 (all)
     */
    void trimTo(float reserved);

    /**
     * Trim the pool down to the given total size.
     *
     * @param size Total size to keep
     */
    void trimToSize(int size);
}
