// Stand-in for the splash ad SDK's event report: event id and code, whether it is sent at once, and its timing and order details.
package report;

public class ReportRequest {
    public static class TimeInfo {
        public long timeSinceInit;
        public int costMs;
    }

    public static class OrderInfo {
        public String cl;
        public String traceId;
    }

    public boolean realTime;
    public int eventId;
    public long code;
    public final TimeInfo timeInfo = new TimeInfo();
    public final OrderInfo orderInfo = new OrderInfo();
}
