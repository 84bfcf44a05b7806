package utils;

/**
 * A value read once on first get and kept after; a read that fails gives null and is tried again
 * on the next get.
 */
public abstract class ReflectedValue<T> {
    private volatile boolean loaded;
    private T value;

    public T get() {
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    T v = read();
                    if (v != null) {
                        value = v;
                        loaded = true;
                    }
                    return v;
                }
            }
        }
        return value;
    }

    public abstract T read();
}
