/*
 * Builds ad event reports and passes each one to the reporter held by the ReportDispatcher
 * singleton. reportEvent delegates to reportEventWithOrder without an order. That method copies
 * the event code, ad id, action id and error code into a new ReportRequest. It also copies order
 * and placement details, each only when given. reportEventInfo sends a request that is already
 * built, and every path logs the event code first.
 */
package evleza;

import com.tencent.ams.fusion.service.splash.model.SplashOrder;

import adservice.ReportDispatcher;
import adreport.ReportRequest;
import adlog.FusionLog;

public class EvleZaReporter {

    /**
     * 透传事件参数上报
     * @param placement 广告位信息
     * @param eventCode 事件类型
     * @param adId 内部广告id
     * @param actionId actionId
     * @param errorCode 内部错误码
     */
    public static void reportEvent(AdPlacementInfo placement, int eventCode, long adId, long actionId, int errorCode){
        reportEventWithOrder(placement, null, eventCode, adId, actionId, errorCode);
    }

    /**
     * 透传事件参数上报
     * @param placement 广告位信息
     * @param splashOrder 广告订单
     * @param eventCode 事件类型
     * @param adId 内部广告id
     * @param actionId actionId
     * @param errorCode 内部错误码
     */
    public static void reportEventWithOrder(AdPlacementInfo placement, SplashOrder splashOrder
            , int eventCode, long adId, long actionId, int errorCode){
        FusionLog.log("EvleZa，postReportEvent in " + eventCode);
        ReportRequest request = new ReportRequest();
        request.eventCode = eventCode;
        request.adId = adId;
        request.eventInfo.actionId = actionId;
        request.eventInfo.errorCode = errorCode;
        // With no order, the orderInfo fields are left as the new ReportRequest sets them.
        if (splashOrder != null) {
            request.orderInfo.cl = splashOrder.getCl();
            request.orderInfo.traceId = splashOrder.getTraceId();
        }
        // A null placement leaves placementInfo unfilled, and the report is still sent.
        if (placement != null) {
            request.placementInfo.placementId = placement.getPlacementId();
            request.placementInfo.hotLaunch = placement.isHotLaunch();
        }
        ReportDispatcher.getInstance().getReporter().report(request);
    }

    public static void reportEventInfo(ReportRequest request) {
        // A null request is dropped without logging or reporting.
        if (request == null) {
            return;
        }
        FusionLog.log("EvleZa，postReportEvent in " + request.eventCode);
        ReportDispatcher.getInstance().getReporter().report(request);
    }
}
