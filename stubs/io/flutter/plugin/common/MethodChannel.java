// Stand-in for the Flutter engine's method channel: with no engine attached no call ever arrives.
package io.flutter.plugin.common;

import io.flutter.view.FlutterView;

public class MethodChannel {

    /**
     * Receives the outcome of one method call: a value or an error.
     */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public FlutterView view;
    public String name;
    public MethodCallHandler handler;

    public MethodChannel(FlutterView view, String name) {
        this.view = view;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }
}
