// Stand-in for the performance monitor (RMonitor): monitor reports go nowhere here; a deferred piece of work that gives a value.
package function;

public interface Action<T> {
    T invoke();
}
