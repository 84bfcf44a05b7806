package op;

/**
 * The thread pool builder (util.ThreadPoolBuilder) under the name this package's callers import.
 */
public class ThreadPoolBuilder extends util.ThreadPoolBuilder {
}
