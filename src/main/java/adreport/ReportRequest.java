package adreport;

/**
 * One ad event report: the event code and ad id, with the event, order and placement details.
 */
public class ReportRequest {

    public static class EventInfo {
        public long actionId;
        public int errorCode;
    }

    public static class OrderInfo {
        public String cl;
        public String traceId;
    }

    public static class PlacementInfo {
        public String placementId;
        public boolean hotLaunch;
    }

    public int eventCode;
    public long adId;
    public final EventInfo eventInfo = new EventInfo();
    public final OrderInfo orderInfo = new OrderInfo();
    public final PlacementInfo placementInfo = new PlacementInfo();
}
