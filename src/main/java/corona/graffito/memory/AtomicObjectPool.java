package corona.graffito.memory;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Array-based simple Object Pool with thread-safe implementation.
 *
 * <p><strong>This implementation can be used in multi-threading env.</strong></p>
 *
 * @param <T> Object class.
 */
public class AtomicObjectPool<T> implements ObjectPool<T> {

    /**
     * Number of filled slots; slots 0 to top-1 hold objects, so it works like a stack pointer.
     */
    final AtomicInteger top;

    final AtomicReferenceArray<T> objects;
    final Releaser<? super T> releaser;

    /**
     * Create a simple Object Pool.
     *
     * @param capacity Pool capacity - must be > 0
     */
    public AtomicObjectPool(int capacity) {
        this(capacity, null);
    }

    @Override
    public T acquire() {
        while (true) {
            int index = top.get();
            if (index == 0)
                return create();
            // The slot is claimed before it is read. A slot that is still null belongs to a
            // recycler that has raised top but not stored yet; this acquire then retries and loses
            // that slot.
            if (top.compareAndSet(index, index - 1)) {
                T object = objects.getAndSet(index - 1, null);
                if (object != null) {
                    reset(object);
                    return object;
                }
            }
        }
    }

    @Override
    public void clear() {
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
        return objects.length();
    }

    @Override
    public void recycle(T object) {
        int index;
        // Loops until the store succeeds; when every slot is taken, the object goes to the
        // releaser instead.
        while ((index = top.get()) != objects.length()) {
            if (top.compareAndSet(index, index + 1) && objects.compareAndSet(index, null, object))
                return;
        }
        if (releaser != null)
            releaser.release(object);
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
        return top.get();
    }

    @Override
    public void trimTo(float reserved) {
        // Rounds the fraction of capacity to a slot count, e.g. capacity 8 and reserved 0.3 gives
        // 2.
        trimToSize(Math.round(objects.length() * reserved));
    }

    @Override
    public void trimToSize(int size) {
        while (true) {
            int index = top.get();
            if (index == 0)
                break;
            if (index <= size)
                break;
            // Goes through acquire(), so reset() runs on the object, and a pool emptied by another
            // thread can make create() run.
            T object = acquire();
            if (object != null && releaser != null)
                releaser.release(object);
        }
    }

    /**
     * Create a simple Object Pool.
     *
     * @param capacity Pool capacity - must be > 0
     * @param releaser Default releaser when pool is full
     */
    public AtomicObjectPool(int capacity, Releaser<? super T> releaser) {
        this.objects = new AtomicReferenceArray<>(capacity);
        this.top = new AtomicInteger(0);
        this.releaser = releaser;
    }

    @Override
    public T acquire(int minSize) {
        return acquire();
    }

    @Override
    public T acquire(int minSize, int maxSize) {
        return acquire();
    }
}
