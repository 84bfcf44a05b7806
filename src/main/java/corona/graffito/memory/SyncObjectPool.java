/*
 * Bounded FIFO pool guarded by its own monitor: recycle appends up to maxSize objects and hands
 * the extras to the optional Releaser, or drops them if there is none. acquire takes the oldest
 * object and passes it through reset, or calls create when the pool is empty. create returns null
 * and reset does nothing unless a subclass overrides them, and the size arguments of acquire are
 * ignored.
 */
package corona.graffito.memory;

import java.util.ArrayDeque;

/**
 * 同步回收对象池，该实现是同步的
 */

public class SyncObjectPool<T> implements ObjectPool<T> {
    final int maxSize;
    final ArrayDeque<T> array;
    final Releaser<? super T> releaser;

    public SyncObjectPool(int maxSize) {
        this(maxSize, null);
    }

    public SyncObjectPool(int maxSize, Releaser<? super T> releaser) {
        this.maxSize = maxSize;
        this.array = new ArrayDeque<T>(maxSize);
        this.releaser = releaser;
    }

    @Override
    public synchronized T acquire() {
        T obj = this.array.poll();
        if (obj == null) {
            obj = create();
        } else {
            reset(obj);
        }
        return obj;
    }

    @Override
    public T acquire(int minSize) {
        return acquire();
    }

    @Override
    public T acquire(int minSize, int maxSize) {
        return acquire();
    }

    @Override
    public void clear() {
        // -1 is below any deque size, so every object is polled and released.
        trimToSize(-1);
    }

    public T create() {
        return null;
    }

    @Override
    public synchronized int maxSize() {
        return this.maxSize;
    }

    @Override
    public void recycle(T obj) {
        if (obj == null) {
            return;
        }
        synchronized (this) {
            if (this.array.size() < this.maxSize) {
                this.array.addLast(obj);
            } else if (this.releaser != null) {
                this.releaser.release(obj);
            }
        }
    }

    public void reset(T obj) {
    }

    @Override
    public synchronized int size() {
        return this.array.size();
    }

    @Override
    public void trimTo(float coefficient) {
        // e.g. maxSize 8 and coefficient 0.5 keep at most 4 objects.
        trimToSize(Math.round(maxSize * coefficient));
    }

    @Override
    public synchronized void trimToSize(int newSize) {
        while (this.array.size() > newSize && !this.array.isEmpty()) {
            T obj = this.array.poll();
            if (this.releaser != null) {
                this.releaser.release(obj);
            }
        }
    }
}
