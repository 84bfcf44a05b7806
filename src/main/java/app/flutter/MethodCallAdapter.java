/*
 * Adapts a live Flutter method call to request parameters. Arguments are read from the call
 * itself. Success and error from ResultForwarder reach the channel result through the
 * ChannelResult sink, which the constructor creates once.
 */
package app.flutter;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodCallAdapter extends ResultForwarder {

    public final MethodCall call;

    public final ChannelResult sink;

    public MethodCallAdapter(MethodCall call, MethodChannel.Result result) {
        this.call = call;
        this.sink = new ChannelResult(result);
    }

    @Override
    public <T> T argument(String key) {
        return call.argument(key);
    }


    @Override
    public ResultSink getSink() {
        return sink;
    }


    /**
     * Forwards each outcome straight to the channel and keeps nothing, unlike a recording sink.
     */
    public class ChannelResult implements ResultSink {
        public final MethodChannel.Result result;

        public ChannelResult(MethodChannel.Result result) {
            this.result = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            result.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void success(Object result) {
            this.result.success(result);
        }
    }

}
