package corona.graffito.memory;

/**
 * Disabled object pool which is usually used as instead of Null.
 *
 * @param <T> Object class
 */
public class NonObjectPool<T> implements ObjectPool<T> {

    /**
     * Every acquire misses and every recycle drops the object, so callers never need a null check
     * on the pool.
     */
    @Override
    public T acquire() {
        return null;
    }

    @Override
    public void clear() {

    }

    @Override
    public int maxSize() {
        return 0;
    }

    @Override
    public void recycle(T object) {

    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void trimTo(float reserved) {

    }

    @Override
    public void trimToSize(int size) {

    }

    @Override
    public T acquire(int minSize) {
        return null;
    }

    @Override
    public T acquire(int minSize, int maxSize) {
        return null;
    }
}
