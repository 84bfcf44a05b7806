/*
 * Builds a ReportRequest from select parameters, an order and timing values, and hands it to the
 * reporter held by ReportDispatcher. postSelectReport and postSelectReportWithCode take a whole
 * SelectResult and forward its single result order to postReportEvent.
 */
package select;

import com.tencent.ams.fusion.service.splash.model.SplashOrder;

import log.FusionLog;
import adreport.ReportRequest;
import adservice.ReportDispatcher;

public class SplashReporter {

    public static void postReportEvent(SelectParams selectParams, SplashOrder splashOrder,
            final int reportType,
            final long requestTime, final long time, int host_code) {
        FusionLog.log("EvleZa，postReportEvent in " + reportType);
        ReportRequest request = new ReportRequest();
        request.reportType = reportType;
        request.requestTime = requestTime;
        request.extraInfo.time = time;
        request.extraInfo.code = host_code;
        // A null order or null params leaves the matching request fields as the new ReportRequest
        // set them, so a report is still sent with only the type, times and code filled in.
        if (splashOrder != null) {
            request.orderInfo.cl = splashOrder.getCl();
            request.orderInfo.traceId = splashOrder.getTraceId();
            request.orderInfo.order = splashOrder;
        }
        if (selectParams != null) {
            request.placementInfo.placementId = selectParams.getPlacementId();
            request.placementInfo.hotLaunch = selectParams.isHotLaunch();
            request.extraInfo.reportParams = selectParams.getReportParams();
            request.extraInfo.selectId = selectParams.getSelectId();
            request.extraInfo.preSelect = selectParams.isPreSelect();
        }
        ReportDispatcher.getInstance().getReporter().report(request);
    }


    public static void postSelectReport(SelectParams selectParams,
            SelectResult selectResult, final int reportType, final long requestTime,
            final long time) {
        // Identical to postSelectReportWithCode except that the host code is fixed at
        // Integer.MIN_VALUE.
        postSelectReportWithCode(selectParams, selectResult, reportType, requestTime, time,
                Integer.MIN_VALUE);
    }

    public static void postSelectReportWithCode(SelectParams selectParams,
            SelectResult selectResult, final int reportType, final long requestTime,
            final long time, int host_code) {
        SplashOrder splashOrder = null;
        // A null result is reported with no order attached.
        if (selectResult != null) {
            splashOrder = selectResult.getResult();
        }
        postReportEvent(selectParams, splashOrder, reportType, requestTime, time, host_code);
    }
}
