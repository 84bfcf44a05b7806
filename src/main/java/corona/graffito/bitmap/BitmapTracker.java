/*
 * Caps the total bytes of live tracked objects: track records each object's size under a phantom
 * reference and throws OutOfMemoryError when the limit would be reached. Entries leave through
 * untrack or once the collector enqueues their reference. Enqueued references are drained in full
 * at the start of each track call and one per idle pass of the main thread's queue, where run
 * registers this object. Counters change only while the instance lock is held.
 */
package corona.graffito.bitmap;

import android.os.Looper;
import android.os.MessageQueue;

import androidx.collection.LongSparseArray;

import corona.graffito.util.Contexts;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

final class BitmapTracker implements Runnable, MessageQueue.IdleHandler {

    /**
     * Phantom referents cannot be read back, so identity, size, a description and flags are
     * captured when the record is made; the reference enqueues on the tracker's queue.
     */
    public static class Record extends PhantomReference<Object> {

        public final long id;                   // Object identity
        public final int size;                  // Object size(bytes)
        public final String desc;               // Object desc
        public final int flags;                 // Object flags(userdata)

        public Record(BitmapTracker tracker, Object referent, long id, int size, int flags) {
            super(referent, tracker.refQueue);
            this.id = id;
            this.size = size;
            this.desc = Objects.identityString(referent);
            this.flags = flags;
        }

        @Override
        public String toString() {
            return "sized: " + size + "bytes, flags=" + flags + ", obj=" + desc;
        }

    }

    private final ReferenceQueue<Object> refQueue;
    private final LongSparseArray<Record> refMapping;

    /**
     * These counters are written under the lock but are volatile, so the getters read them without
     * locking.
     */
    private volatile int count;                             // Object counter
    private volatile long size, maxSize;


    public BitmapTracker(int maxSize) {
        Preconditions.checkArguments(maxSize > 0, "Invalid bitmaps limit: " + maxSize);

        this.size = 0;
        this.count = 0;
        this.maxSize = maxSize;
        this.refQueue = new ReferenceQueue<>();
        this.refMapping = new LongSparseArray<>();
        run();
    }

    /**
     * The caller must hold the lock. Returns the removed record's flags, or 0 when id is 0 or not
     * tracked, so stored flags of 0 cannot be told apart from absence.
     */
    private int untrackUnsafe(long id) {
        if (id == 0) {
            return 0;
        }

        int index = refMapping.indexOfKey(id);
        if (index < 0) {
            return 0;
        }

        int flags = 0;
        Record record = refMapping.valueAt(index);
        if (record != null) {
            flags = record.flags;
            refMapping.removeAt(index);
            --count;
            size -= record.size;
        }
        return flags;
    }

    public int getCount() {
        return count;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public long getSize() {
        return size;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean queueIdle() {
        Record record = (Record) refQueue.poll();
        if (record != null) {
            synchronized (this) {
                untrackUnsafe(record.id);
            }
        }
        // Returning true keeps the handler registered for later idle passes.
        return true;
    }

    @Override
    public void run() {
        Looper.getMainLooper();                                     // Initialize the main Looper
        // Off the main thread this reposts itself to the main handler, so the idle handler is
        // always added to the main thread's queue.
        if (!Contexts.isMainThread()) {
            Contexts.getMainHandler().post(this);
        } else {
            Looper.myQueue().addIdleHandler(this);
        }
    }

    public synchronized void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    @SuppressWarnings("unchecked")
    public <T> T track(T bitmap, int size, int flags) {
        if (bitmap == null || size <= 0) {
            return bitmap;
        }

        synchronized (this) {
            Record polled;
            while ((polled = (Record) refQueue.poll()) != null) {
                untrackUnsafe(polled.id);
            }

            // The limit is exclusive: with maxSize 100 MiB and 99 MiB tracked, adding 1 MiB
            // throws. The check runs even when the object is already tracked.
            if (this.size + size >= maxSize) {
                throw new OutOfMemoryError(count + " objects already cost " + this.size / 1024.0f / 1024.0f
                        + "MB, while limited to " + maxSize / 1024.0f / 1024.0f + "MB");
            } else {
                final long identity = Objects.identity64(bitmap);

                // An object that is already present keeps its first record, so its size is not
                // added twice.
                if (refMapping.get(identity) == null) {
                    refMapping.put(identity, new Record(this, bitmap, identity, size, flags));
                    this.size += size;
                    ++count;
                }
            }
        }
        return bitmap;
    }

    public synchronized <T> int untrack(T bitmap) {
        // Returns the stored flags, or 0 if the object was not tracked.
        return untrackUnsafe(Objects.identity64(bitmap));
    }

}
