package concurrent;

/**
 * The app's executor factory (threadpool.ThreadPools) under the name this package's callers import.
 */
public class ThreadPools extends threadpool.ThreadPools {
    private ThreadPools() {
    }
}
