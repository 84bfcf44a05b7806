/*
 * Keeps recycled objects behind soft references in a LongSparseArray keyed by size and identity
 * hash, so acquire can hand back the smallest fitting object. recycle adds a Node and its weight
 * to size, and acquire takes out the first live node that fits. When the GC clears a referent, its
 * Node lands on refQueue. queueIdle, registered on the main looper by run() from the constructor,
 * and trimToSize drain that queue, drop those entries and subtract their weights.
 */
package corona.graffito.memory;

import android.os.Looper;
import android.os.MessageQueue;

import androidx.collection.LongSparseArray;

import corona.graffito.util.Contexts;
import corona.graffito.util.Numbers;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * 软引用回收对象池
 */

public class SoftObjectPool<T> implements ObjectPool<T>, Runnable, MessageQueue.IdleHandler {
    /**
     * Keeps the map key and weight next to the referent, so a Node taken from refQueue after its
     * object was cleared still tells which entry to drop and how much to subtract.
     */
    public static class Node<T> extends SoftReference<T> {
        final long id;
        final int size;

        public Node(T referent, long id, int size, ReferenceQueue<T> q) {
            super(referent, q);
            this.id = id;
            this.size = size;
        }
    }

    private final int maxSize;
    private final Weigher<T> weigher;
    private volatile int size;
    private final ReferenceQueue<T> refQueue;
    private final LongSparseArray<Node<T>> nodes;

    // 命中率统计
    private volatile int accessCount;
    /**
     * Both counters are raised only in acquire(minSize, maxSize); hitCount divided by accessCount
     * gives the hit ratio.
     */
    private volatile int hitCount;

    public SoftObjectPool(Weigher<T> weigher) {
        this(Integer.MAX_VALUE, weigher);
    }

    public SoftObjectPool(int maxSize, Weigher<T> weigher) {
        this.maxSize = maxSize;
        this.weigher = weigher;
        refQueue = new ReferenceQueue<T>();
        nodes = new LongSparseArray<Node<T>>();
        size = 0;
        run();
    }

    @Override
    public T acquire() {
        return acquire(1, Integer.MAX_VALUE);
    }

    @Override
    public T acquire(int minSize) {
        return acquire(minSize, Integer.MAX_VALUE);
    }

    @Override
    public synchronized T acquire(int minSize, int maxSize) {
        this.accessCount++;

        final long id = Numbers.makeLong(minSize, 0);
        // When the probe key is absent, indexOfKey returns the complement of its insertion point,
        // and -1 minus that recovers it: -4 becomes 3. An exact match gives a non-negative index,
        // so pos turns negative and null is returned.
        int pos = -1 - nodes.indexOfKey(id);
        if (pos < 0) {
            return null;
        }

        // Scans upward from the insertion point; the first node whose object is still alive
        // decides the result, and cleared nodes met on the way are removed.
        for (int i = pos, z = nodes.size(); i < z; ++i) {
            Node<T> node = nodes.valueAt(i);
            if (node != null) {
                T obj = node.get();
                if (obj != null) {
                    // If the first live node falls outside [minSize, maxSize], null is returned
                    // without looking further, e.g. a request for 4..8 when that node weighs 12.
                    if (node.size >= minSize && node.size <= maxSize) {
                        nodes.removeAt(i);
                        this.size -= node.size;
                        this.hitCount++;
                        return obj;
                    }
                    return null;
                } else {
                    // size is left alone here because the cleared Node is on refQueue, and its
                    // weight is subtracted when the queue is drained.
                    nodes.removeAt(i);
                }
            }
        }

        return null;
    }

    @Override
    public synchronized void clear() {
        this.size = 0;
        this.nodes.clear();
        // 清空队列
        while (this.refQueue.poll() != null) {}
    }

    @Override
    public int maxSize() {
        return this.maxSize;
    }

    @Override
    public synchronized boolean queueIdle() {
        // 删除被回收的对象
        final Node<T> node = (Node<T>) this.refQueue.poll();
        // Handles at most one collected node per idle pass; returning true keeps the handler
        // registered.
        if (node != null) {
            nodes.remove(node.id);
            this.size -= node.size;
        }
        return true;
    }

    @Override
    public void recycle(T obj) {
        if (obj == null) {
            return;
        }

        // With no weigher every object weighs 1, so maxSize becomes a count limit.
        final int objSize = (this.weigher == null ? 1 : this.weigher.sizeOf(obj));
        if (objSize <= 0) {
            throw new IllegalStateException("Bad size of object:" + objSize);
        }

        synchronized (this) {
            final int newSize = this.size + objSize;
            // Strict limit: with maxSize 10, size 9 and a weight of 1 the sum reaches 10 and the
            // object is not kept.
            if (newSize < this.maxSize) {
                // 以对象大小为高位，使节点按大小排序
                final long id = Numbers.makeLong(objSize, System.identityHashCode(obj));
                Node<T> node = new Node<>(obj, id, objSize, this.refQueue);
                this.nodes.put(id, node);
                this.size = newSize;
            }
        }
    }

    @Override
    public void run() {
        // addIdleHandler must run on the main thread, so elsewhere the pool posts itself there and
        // the retry takes the else branch.
        if (!Contexts.isMainThread()) {
            Contexts.getMainHandler().post(this);
        } else {
            Looper.myQueue().addIdleHandler(this);
        }
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public void trimTo(float coefficient) {
        trimToSize(Math.round(maxSize * coefficient));
    }

    @Override
    public synchronized void trimToSize(int newSize) {
        // 从队列删除
        while (true) {
            Node<T> node = (Node<T>) this.refQueue.poll();
            if (node == null) {
                break;
            }
            this.nodes.remove(node.id);
            this.size -= node.size;
        }
        // 强行删除
        final int total = this.nodes.size();
        // Removes from index 0, the lightest entries first, until size is at most newSize; the
        // count taken before the loop bounds the passes.
        for (int i = 0; i < total && this.size > newSize; ++i) {
            Node<T> node = this.nodes.valueAt(0);
            this.nodes.removeAt(0);
            if (node != null) {
                this.size -= node.size;
            }
        }
    }
}
