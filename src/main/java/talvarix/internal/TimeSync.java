package talvarix.internal;

/**
 * The difference between the server's clock and this device's, learnt from command 491, and the
 * debug line of a signed number that the page asks for with it.
 */
public final class TimeSync {
    /** The shared instance. */
    public static final class DEFAULT {
        public static final TimeSync instance = new TimeSync();
    }

    /** Server time minus local time, in milliseconds. */
    public volatile long offset = 0L;

    /** The signed number that the debug line is about. */
    public static final class Request {
        public final TimeSync timeSync;
        public final String phone;
        public final String sign;
        public final String timestamp;

        public Request(TimeSync timeSync, String phone, String sign, String timestamp) {
            this.timeSync = timeSync;
            this.phone = phone;
            this.sign = sign;
            this.timestamp = timestamp;
        }
    }

    /** Takes the server time from the answer and logs the debug line of the request. */
    public static final class ResponseHandler implements PacketInfoCallback {
        public final TimeSync timeSync;
        public final Request request;

        public ResponseHandler(TimeSync timeSync, Request request) {
            this.timeSync = timeSync;
            this.request = request;
        }

        @Override
        public void onResult(int cmdId, int retCode, int dataRetCode, ProtoMessage response) {
            if (retCode == 0 && response instanceof BaseTimeDataSource) {
                timeSync.offset = ((BaseTimeDataSource) response).serverTime - System.currentTimeMillis();
            }
            ErrorReporter.log("js_test", "[debugInfo] phone: " + ReportUtils.maskPhone(request.phone)
                    + " sign: " + request.sign + " timestamp: " + request.timestamp
                    + " ret: " + retCode + "/" + dataRetCode + " offset: " + timeSync.offset);
        }
    }
}
