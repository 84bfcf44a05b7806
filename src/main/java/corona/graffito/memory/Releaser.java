package corona.graffito.memory;

import corona.graffito.util.Objects;

import java.io.Closeable;

/**
 * Define how to release/destroy a recycled object.
 *
 * @param <T> Object class
 */
public interface Releaser<T> {

    public static final Releaser<Closeable> CLOSEABLE_RELEASER = new Releaser<Closeable>() {
        @Override
        public void release(Closeable closeable) {
            // Any IOException from close is swallowed.
            Objects.closeSilently(closeable);
        }
    };

    /**
     * Release a recycled object.
     *
     * @param object Recycled object
     */
    void release(T object);

}
