package to;

/**
 * A piece of work that gives back a value, run when invoke is called.
 */
public interface Action<T> {
    T invoke();
}
