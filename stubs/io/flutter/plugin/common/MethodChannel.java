// Stand-in for the Flutter engine's method channel: only the result callback of a call.
package io.flutter.plugin.common;

public class MethodChannel {

    /**
     * Receives the outcome of one method call: a value or an error.
     */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
