/*
 * Delivers one outcome: a value on success, or an error code with a message.
 */
package app.channel;

public interface ResultCallback<T> {
    void onResult(T t);
    void onError(int errorCode, String errMsg);
}
