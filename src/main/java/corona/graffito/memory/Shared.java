package corona.graffito.memory;

import corona.graffito.GLog;
import corona.graffito.util.Objects;

import java.io.Closeable;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Shared resources-reference counter, act like a variant of smart pointer (shared_ptr in C++ Standard Library).
 *
 * <p>Calls {@link #close()} to release a shared instance reference.</p>
 *
 * @param <R> Resources typed
 */
public final class Shared<R> implements Closeable {

    public static final Releaser<Closeable> CLOSEABLE_RELEASER = new Releaser<Closeable>() {
        @Override
        public void release(Closeable closeable) {
            Objects.closeSilently(closeable);
        }
    };
    private static final GLog LOGGER = GLog.get("G.shared");

    /**
     * Identity set of live counters; it keeps each counter reachable until its count drops to
     * zero.
     */
    private static final Set<RefCounter<?>> GLOBAL = Collections.newSetFromMap(new IdentityHashMap<RefCounter<?>, Boolean>());

    public static class RefCounter<R> {

        volatile R object;
        volatile Releaser<? super R> releaser;
        volatile int count;

        public RefCounter(R object, Releaser<? super R> releaser) {
            this.object = object;
            this.releaser = releaser;
            this.count = 1;
            synchronized (GLOBAL) {
                GLOBAL.add(this);
            }
        }

        /**
         * The counter's own lock is held for the whole method, so the releaser runs while holding
         * it.
         */
        public synchronized RefCounter<R> decrease() {
            synchronized (this) {
                throwIfClosed();
                count -= 1;
                if (count > 0)
                    return this;
            }

            // The object is cleared before release, so getOrNull on another handle returns null
            // afterwards.
            R obj = object;
            object = null;
            synchronized (GLOBAL) {
                GLOBAL.remove(this);
            }

            if (this.releaser != null)
                this.releaser.release(obj);

            return this;
        }

        public synchronized RefCounter<R> increase() {
            synchronized (this) {
                throwIfClosed();
                count += 1;
            }
            return this;
        }

        /**
         * A count below 1 means the object has already been released, so the counter cannot be
         * revived.
         */
        public void throwIfClosed() {
            if (count < 1)
                throw new IllegalStateException("Shared is closed.");
        }
    }

    private RefCounter<R> counter;
    private volatile boolean closed;

    private Shared(Shared<R> shared) {
        this.counter = shared.counter.increase();
        this.closed = false;
    }

    private Shared(R obj, Releaser<? super R> releaser) {
        this.counter = new RefCounter<>(obj, releaser);
        this.closed = false;
    }

    /**
     * Create shared smart reference.
     *
     * @param obj Shared object
     * @param <R> Shared class
     * @return Shared smart reference which calls {@link #close()} to release parent reference.
     */
    public static <R> Shared<R> of(R obj) {
        return new Shared<>(obj, null);
    }

    /**
     * Create shared smart reference.
     *
     * <p>The given releaser is called when all references are released.</p>
     *
     * @param obj      Shared object
     * @param releaser Releaser of the shared object
     * @param <R>      Shared class
     * @return Shared smart reference which calls {@link #close()} to release parent reference.
     */
    public static <R> Shared<R> of(R obj, Releaser<? super R> releaser) {
        return new Shared<>(obj, releaser);
    }

    /**
     * Create shared smart reference.
     *
     * <p>The given object will been closed silently when all references are released.</p>
     *
     * @param closeable Shared closeable object
     * @param <R>       Shared class
     * @return Shared smart reference which calls {@link #close()} to release parent reference.
     */
    public static <R extends Closeable> Shared<R> ofCloseable(R closeable) {
        return new Shared<>(closeable, CLOSEABLE_RELEASER);
    }

    private void throwIfClosed() {
        if (closed)
            throw new IllegalStateException("Shared is closed.");
    }

    @Override
    public Shared<R> clone() {
        throwIfClosed();
        return new Shared<>(this);
    }

    /**
     * Clone a shared reference or null when closed.
     * A shared reference could closed (released) when its ref-count is 0.
     *
     * @return A new shared reference or null
     */
    public Shared<R> cloneOrNull() {
        // Does not lock; if the counter has already reached zero, increase() throws instead of
        // this method returning null.
        return closed ? null : new Shared<>(this);
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed)
                return;
            // The flag is flipped under the lock so that each handle decrements the shared count
            // at most once.
            this.closed = true;
        }
        this.counter.decrease();
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (!closed && LOGGER.isLoggable(GLog.Level.WARN))
                LOGGER.log(GLog.Level.WARN, "Shared is leaked: " + counter.object);
            // A handle that was never closed is released here, so the shared object can still be
            // freed.
            close();
        } finally {
            super.finalize();
        }
    }

    /**
     * Get the shared object wrapped by this reference.
     *
     * @return The wrapped object - not null if the reference is not closed
     */
    public R get() {
        throwIfClosed();
        return counter.object;
    }

    public R getOrNull() {
        return closed ? null : counter.object;
    }

    public boolean isClosed() {
        return closed;
    }
}
