/*
 * Receiver for a request's outcome: either an error with code, message and details, or a success
 * value.
 */
package app.flutter;

public interface ResultSink {

    void error(String errorCode, String errorMessage, Object errorDetails);

    void success(Object result);
}
