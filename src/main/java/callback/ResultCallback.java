package callback;

/**
 * The report outcome callback (listener.ResultCallback) under the name this package's callers
 * import.
 */
public interface ResultCallback extends listener.ResultCallback {
}
