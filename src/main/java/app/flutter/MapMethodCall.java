/*
 * Serves a request whose arguments arrive as a map rather than as a channel call. Its outcome is
 * recorded in an inner holder instead of being sent: success and error pass through
 * ResultForwarder to getSink, which returns that holder. Afterwards the caller builds a response
 * map from the recorded values, or passes the error on to a channel result. A silent request adds
 * nothing to a response list.
 */
package app.flutter;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapMethodCall extends ResultForwarder {

    public final Map<String, Object> arguments;

    public final boolean silent;

    public final MapResult result;

    public MapMethodCall(Map<String, Object> arguments, boolean silent) {
        this.result = new MapResult();
        this.arguments = arguments;
        this.silent = silent;
    }


    /**
     * The cast is unchecked, so a value of another type fails with ClassCastException where the
     * caller assigns it, not here.
     */
    @Override
    public <T> T argument(String key) {
        //noinspection unchecked
        return (T) arguments.get(key);
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    @Override
    public ResultSink getSink() {
        return result;
    }

    public String getMethod() {
        // The method name travels inside the same map under the key "method"; a missing key gives
        // null.
        return (String) arguments.get("method");
    }

    /**
     * Nests the recorded values as {error={code, message, data}}; any value whose error call never
     * happened is null.
     */
    public Map<String, Object> errorResponse() {
        Map<String, Object> resp = new HashMap<>();
        Map<String, Object> err = new HashMap<>();
        err.put("code", result.errorCode);
        err.put("message", result.errorMessage);
        err.put("data", result.errorDetails);
        resp.put("error", err);
        return resp;
    }

    /**
     * Wraps the recorded value as {result=value}; it is null if success was never called.
     */
    public Map<String, Object> successResponse() {
        Map<String, Object> resp = new HashMap<>();
        resp.put("result", result.successValue);
        return resp;
    }



    /**
     * Sends whatever error values were recorded; if error was never called, all three are null.
     */
    public void sendError(MethodChannel.Result channel) {
        channel.error(result.errorCode, result.errorMessage, result.errorDetails);
    }

    /**
     * For silent requests the list is left unchanged, so the list can hold fewer entries than
     * there were requests.
     */
    public void addErrorResponse(List<Map<String, Object>> responses) {
        if (!isSilent()) {
            responses.add(errorResponse());
        }
    }

    public void addSuccessResponse(List<Map<String, Object>> responses) {
        if (!isSilent()) {
            responses.add(successResponse());
        }
    }

    /**
     * Each call overwrites only its own fields, so if both error and success are called, both sets
     * of values remain and the latest call of each kind wins.
     */
    public class MapResult implements ResultSink {
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;
        public Object successValue;

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        @Override
        public void success(Object result) {
            successValue = result;
        }
    }
}
