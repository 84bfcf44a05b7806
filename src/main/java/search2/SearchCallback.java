/*
 * Receives the outcome of an asynchronous search: either an error code and message, or a result.
 */
package search2;

public interface SearchCallback<T> {
    void onError(int errorCode, String errorMsg);
    void onSuccess(T result);
}
