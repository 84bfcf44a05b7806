/*
 * Keeps pooled objects, weighed by a Weigher, up to a total weight of maxSize. Each entry is a
 * node that is linked into an insertion-ordered list (eldest first) and is also stored in a
 * LongSparseArray keyed by its id. The id is built from the node's weight and identity hash, and
 * acquire searches by weight in key order, so it relies on keys ordering by weight first. Trimming
 * evicts from the eldest end and passes each evicted object to the releaser. Instance methods take
 * the instance lock, except size(), which reads the volatile total.
 */
package corona.graffito.memory;

import androidx.collection.LongSparseArray;

import corona.graffito.util.Numbers;
import corona.graffito.util.Preconditions;

/**
 * It can be used in multi-threading env.
 *
 * @param <T> Object class
 */
public class LruObjectPool<T> implements ObjectPool<T> {

    /**
     * Doubly linked node of the LRU timeline.
     *
     * @param <T> Node object class
     */
    public static class Node<T> {
        private T element;

        private Node<T> last;
        private Node<T> next;
        private long id;
        /**
         * Weight is stored at insertion so removal subtracts exactly what was added.
         */
        private int size;

        private Node() {
        }
    }

    private final int maxSize;
    private final Weigher<T> weigher;
    private final Releaser<? super T> releaser;

    /**
     * Sum of node weights; volatile so size() can read it without the lock.
     */
    private volatile int size;

    /* A map from id(min|size, max|hashCode) to lru nodes */
    private LongSparseArray<Node<T>> array;
    private Node<T> eldest;
    private Node<T> youngest;

    public LruObjectPool(int maxSize, Weigher<T> weigher) {
        this(maxSize, weigher, null);
    }

    /**
     * Get or create one object when acquiring but no cached object.
     *
     * <p>Default implementation returns null.</p>
     *
     * @param minSize Min byte size
     */
    public T create(int minSize) {
        return null;
    }

    public synchronized String dumpSizes() {
        StringBuilder builder = new StringBuilder("\nSIZE ");
        for (int i = 0; i < array.size(); ++i) {
            Node<T> node = array.valueAt(i);
            builder.append("->").append(node.element).append('(').append(node.size).append(')');
        }
        return builder.toString();
    }

    public synchronized String dumpTimeline() {
        StringBuilder builder = new StringBuilder("\nTIME ");
        Node node = this.eldest;
        int i = 0;
        while (node != null) {
            builder.append("=>").append("'").append(node.element).append("'").append("[").append(i).append("]");
            node = node.next;
            i += 1;
        }
        return builder.toString();
    }

    @Override
    public int maxSize() {
        return maxSize;
    }

    @Override
    public void recycle(T object) {
        if (object == null)
            return;

        // An object weighing maxSize or more is never cached. Example: maxSize 100, weight 100
        // goes straight to the releaser, or is dropped if there is none.
        if (sizeOf(object) >= maxSize) {
            if (releaser != null)
                releaser.release(object);
            return;
        }

        // Add to lru nodes
        synchronized (this) {
            Node<T> node = new Node<>();
            node.element = object;
            node.size = sizeOf(object);
            node.id = Numbers.makeLong(node.size, System.identityHashCode(object));

            insertNode(node);

            // After the insert, eldest nodes are evicted until the total is at most maxSize; this
            // can include the node just added. The releaser runs while the lock is held.
            trimToSize(maxSize);
        }
    }

    @Override
    public T acquire() {
        return acquire(0, Integer.MAX_VALUE);
    }

    @Override
    public void clear() {
        // The total is never negative, so trimming to -1 empties the pool.
        trimToSize(-1);
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public void trimTo(float reserved) {
        // Trimming is relative to the current total, not maxSize. Example: size 80, reserved 0.5
        // trims to 40.
        trimToSize(Math.round(size * reserved));
    }

    @Override
    public synchronized void trimToSize(int size) {
        while (eldest != null && this.size > size) {
            T object = removeNode(eldest, -1);
            if (object != null && releaser != null)
                releaser.release(object);
        }
    }

    public LruObjectPool(int maxSize, Weigher<T> weigher, Releaser<? super T> releaser) {
        Preconditions.checkArguments(maxSize > 0, "Invalid pool size: " + maxSize);

        this.maxSize = maxSize;
        this.weigher = weigher;
        this.releaser = releaser;
        this.size = 0;

        this.array = new LongSparseArray<>();
        this.eldest = null;
        this.youngest = null;
    }

    @Override
    public T acquire(int size) {
        return acquire(size, Integer.MAX_VALUE);
    }

    @Override
    public T acquire(int minSize, int maxSize) {
        T object;
        synchronized (this) {
            // indexOfKey returns -(insertion point)-1 for a missing key, so this recovers the
            // first entry above (minSize, 0). Example: weights 10, 20, 30 and minSize 15 give
            // index 1, which is the weight-20 node.
            int index = -array.indexOfKey(Numbers.makeLong(minSize, 0)) - 1;
            if (index >= array.size())
                object = null;
            else {
                Node<T> node = array.valueAt(index);
                // The candidate is the lightest node weighing at least minSize, so if it is
                // heavier than maxSize, no node fits.
                object = node.size >= minSize && node.size <= maxSize ? removeNode(node, index) : null;
            }
        }

        // create or reset runs outside the lock.
        if (object == null)
            object = create(minSize);
        else
            reset(object, minSize);
        return object;
    }

    /**
     * Reset the given object when acquired from cache pool.
     *
     * <p>Default implementation does nothing.</p>
     *
     * @param object Acquired object
     * @param minSize Min byte size
     */
    public void reset(T object, int minSize) {
    }

    /**
     * Get the object's size by weigher.
     *
     * @param object Target to weigh
     */
    public final int sizeOf(T object) {
        // With no weigher each object weighs 1, which makes maxSize a count of objects. A weight
        // of zero or less throws.
        int size = weigher == null ? 1 : weigher.sizeOf(object);
        if (size <= 0)
            throw new IllegalStateException("Weigher gives bad size: " + size);
        return size;
    }

    private synchronized void insertNode(Node<T> node) {
        // An empty list; a new node's links start as null.
        if (this.youngest == null) {
            this.eldest = node;
            this.youngest = this.eldest;
        } else {
            node.next = null;
            node.last = this.youngest;
            this.youngest.next = node;
            this.youngest = node;
        }

        this.array.put(node.id, node);

        this.size += node.size;
    }

    public synchronized T removeNode(Node<T> node, int indexInArray) {
        long id = node.id;
        T object = node.element;

        // With a non-empty list this means a single node, so the list becomes empty.
        if (youngest == eldest) {
            this.eldest = null;
            this.youngest = null;
        } else {
            if (node == eldest)
                this.eldest = eldest.next;
            else
                node.last.next = node.next;
            if (node == youngest)
                this.youngest = youngest.last;
            else
                node.next.last = node.last;
        }

        // Callers that already know the array position (acquire) pass it to skip a key lookup;
        // trimming passes -1 so the node is removed by id.
        if (indexInArray > -1)
            this.array.removeAt(indexInArray);
        else
            this.array.remove(node.id);

        this.size -= node.size;

        return object;
    }
}
