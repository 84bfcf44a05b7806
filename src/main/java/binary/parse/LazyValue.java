/*
 * Runs compute once on the first get and caches the result, null included, through the computed
 * flag.
 */
package binary.parse;

public abstract class LazyValue {
    public Object value;
    public boolean computed;

    public Object get() {
        if (!computed) {
            value = compute();
            computed = true;
        }
        return value;
    }

    public abstract Object compute();
}
