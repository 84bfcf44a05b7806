package app.collect;

/**
 * Makes one instance on first get and returns it after (app.thread.Lazy) under the name this
 * package's callers import; subclasses write create.
 */
public abstract class SingletonFactory<T, P> extends app.thread.Lazy<T, P> {
}
