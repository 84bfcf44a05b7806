/*
 * Describes one ad event report. The top-level fields hold the event code, report type, request
 * time and ad id. Four nested holders group the event, order, extra and placement details.
 */
package adreport;

import com.tencent.ams.fusion.service.splash.model.SplashOrder;

import java.util.Map;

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
        public SplashOrder order;
    }

    public static class ExtraInfo {
        public long time;
        public int code;
        public Map reportParams;
        public String selectId;
        public boolean preSelect;
    }

    public static class PlacementInfo {
        public String placementId;
        public boolean hotLaunch;
    }

    public int eventCode;
    public int reportType;
    public long requestTime;
    /**
     * The holders are final and created together with the request, so callers set their fields in
     * place and never see a holder that is null.
     */
    public final ExtraInfo extraInfo = new ExtraInfo();
    public long adId;
    public final EventInfo eventInfo = new EventInfo();
    public final OrderInfo orderInfo = new OrderInfo();
    public final PlacementInfo placementInfo = new PlacementInfo();
}
