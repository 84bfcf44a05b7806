/*
 * Receives either an error code and message, or a typed result.
 */
package app.wns;

public interface ResultCallback<T> {
    void onError(int code, String msg);
    void onSuccess(T result);
}
