/*
 * Creates a value once, on the first get, using double-checked locking on the instance. A null
 * from create is not kept, so create runs again on the next get, and param matters only on the
 * call that creates the value.
 */
package app.thread;

public abstract class Lazy<T, P> {
    public volatile T value;

    public final T get(P param) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create(param);
                }
            }
        }
        return value;
    }

    public abstract T create(P param);
}
