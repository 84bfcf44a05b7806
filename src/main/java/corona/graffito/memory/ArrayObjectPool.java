package corona.graffito.memory;

import java.util.ArrayDeque;
import java.util.ConcurrentModificationException;

/**
 * Array-based simple Object Pool implementation.
 *
 * <p><strong>This implementation, as often used, is NOT concurrent.</strong></p>
 *
 * @param <T> Object class
 */
public class ArrayObjectPool<T> implements ObjectPool<T> {

    final int maxSize;
    final ArrayDeque<T> array;
    final Releaser<? super T> releaser;

    /**
     * Counts every acquire, recycle and trim; each of those expects exactly one increment of its
     * own, so any other increment in between means another thread used the pool.
     */
    private int modCount;

    /**
     * Create a simple Object Pool.
     *
     * @param maxSize Max pool size - must be > 0
     */
    public ArrayObjectPool(int maxSize) {
        this(maxSize, null);
    }

    /**
     * Throws {@link ConcurrentModificationException} if concurrent.
     *
     * @param expectedModCount Expected modCount after modification
     */
    private void throwIfConcurrent(int expectedModCount) {
        if (++modCount != expectedModCount)
            throw new ConcurrentModificationException();
    }

    @Override
    public T acquire() {
        // Taken before any work, so a create() or reset() that re-enters this pool shows up as a
        // mismatch.
        int expectedModCount = modCount + 1;

        T object = array.poll();
        if (object == null) {
            object = create();
        } else {
            reset(object);
        }

        throwIfConcurrent(expectedModCount);
        return object;
    }

    @Override
    public void clear() {
        // A target of -1 keeps looping until the deque is empty, because its size is never above
        // -1.
        trimToSize(-1);
    }

    /**
     * Create one object when acquiring but no cached object.
     *
     * <p>Default implementation returns null.</p>
     */
    public T create() {
        return null;
    }

    @Override
    public int maxSize() {
        return maxSize;
    }

    @Override
    public void recycle(T object) {
        if (object == null)
            return;

        int expectedModCount = modCount + 1;

        // Objects past maxSize are handed to the releaser, or simply dropped when there is none.
        if (array.size() < maxSize) {
            array.addLast(object);
        } else if (releaser != null) {
            releaser.release(object);
        }

        throwIfConcurrent(expectedModCount);
    }

    /**
     * Reset the given reusable object when acquired.
     *
     * <p>Default implementation does nothing.</p>
     */
    public void reset(T object) {
    }

    @Override
    public int size() {
        return array.size();
    }

    @Override
    public void trimTo(float reserved) {
        // For example, maxSize 10 with reserved 0.25 rounds 2.5 up to a target size of 3.
        trimToSize(Math.round(maxSize * reserved));
    }

    @Override
    public void trimToSize(int size) {
        int expectedModCount = modCount + 1;

        while (array.size() > size) {
            if (array.isEmpty())
                break;
            T object = array.poll();
            if (releaser != null && object != null)
                releaser.release(object);
        }

        throwIfConcurrent(expectedModCount);
    }

    /**
     * Create a simple Object Pool.
     *
     * @param maxSize  Max pool size - must be > 0
     * @param releaser Default releaser when pool is full
     */
    public ArrayObjectPool(int maxSize, Releaser<? super T> releaser) {
        this.maxSize = maxSize;
        this.array = new ArrayDeque<>(maxSize);
        this.releaser = releaser;
        this.modCount = 0;
    }

    @Override
    public T acquire(int minSize) {
        // Size hints are ignored, so any cached object satisfies any request.
        return acquire();
    }

    @Override
    public T acquire(int minSize, int maxSize) {
        return acquire();
    }
}
