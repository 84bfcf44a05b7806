/*
 * Turns splash and engine lifecycle events into ReportRequest objects and sends each through
 * ReportDispatcher's reporter. Every request is marked non-real-time and tagged with a numeric
 * event id; most also carry timeSinceInit, measured from FusionDynamicManager's createTime, plus a
 * cost in milliseconds and a result code. Order-related methods copy the order's cl and trace id
 * when an order is given, and the view, error, click and skip events share reportOrderEvent.
 */
package ad.splash;

import com.tencent.ams.fusion.service.splash.model.SplashOrder;

import dispatch.ReportDispatcher;
import report.ReportRequest;

/**
 * Fusion上报
 */
public class SplashEventReporter {
    /**
     * 预热开始
     */
    public static void reportPreWarmStart() {
        // Each call builds its own request object, and nothing in this class keeps state between
        // reports.
        ReportRequest request = new ReportRequest();
        request.realTime = false;
        request.eventId = 1310900;
        // Only the event id is filled in, with no code, timing or order info.
        ReportDispatcher.getInstance().getReporter().report(request);
    }

    /**
     * engine初始化成功
     */
    public static void reportEngineReady(long costMs) {
        ReportRequest request = new ReportRequest();
        request.realTime = false;
        request.eventId = 1310905;
        // Code 0 marks success; reportInitError sends the same event id with the engine's error
        // code instead.
        request.code = 0L;
        // Wall-clock time since the latest pre-warm began; before any pre-warm createTime is 0, so
        // this holds the raw epoch time in milliseconds.
        request.timeInfo.timeSinceInit = System.currentTimeMillis() - FusionDynamicManager.getInstance().getCreateTime();
        request.timeInfo.costMs = (int)costMs;
        ReportDispatcher.getInstance().getReporter().report(request);
    }

    /**
     * engine初始化失败
     */
    public static void reportInitError(int errorCode, long costMs) {
        ReportRequest request = new ReportRequest();
        request.realTime = false;
        request.eventId = 1310905;
        // The code is what separates this failure report from reportEngineReady, which uses the
        // same event id with code 0.
        request.code = errorCode;
        request.timeInfo.timeSinceInit = System.currentTimeMillis() - FusionDynamicManager.getInstance().getCreateTime();
        request.timeInfo.costMs = (int) costMs;
        ReportDispatcher.getInstance().getReporter().report(request);
    }

    /**
     * 加载so开始
     */
    public static void reportSoLoadStart() {
        ReportRequest request = new ReportRequest();
        request.realTime = false;
        request.eventId = 1310909;
        // No cost is set here; the load duration goes out with reportSoLoadResult.
        request.timeInfo.timeSinceInit = System.currentTimeMillis() - FusionDynamicManager.getInstance().getCreateTime();
        ReportDispatcher.getInstance().getReporter().report(request);
    }

    /**
     * so加载结果
     */
    public static void reportSoLoadResult(boolean isSuccess, int errorCode, long costMs) {
        ReportRequest request = new ReportRequest();
        request.realTime = false;
        // Success and failure get separate event ids and the loader's code is kept in both; for
        // example a failed load with code 5 after 120 ms sends event 1310911, code 5, costMs 120.
        request.eventId = isSuccess ? 1310910 : 1310911;
        request.timeInfo.timeSinceInit = System.currentTimeMillis() - FusionDynamicManager.getInstance().getCreateTime();
        request.timeInfo.costMs = (int)costMs;
        request.code = errorCode;
        ReportDispatcher.getInstance().getReporter().report(request);
    }

    /**
     * 订单耗时
     */
    public static void reportOrderCodeCost(SplashOrder order, int errorCode, long costMs) {
        ReportRequest request = new ReportRequest();
        request.realTime = false;
        request.eventId = 1310906;
        request.code = errorCode;
        request.timeInfo.timeSinceInit = System.currentTimeMillis() - FusionDynamicManager.getInstance().getCreateTime();
        request.timeInfo.costMs = (int) costMs;
        // A null order still sends the event, only without cl and trace id.
        if (order != null) {
            request.orderInfo.cl = order.getCl();
            request.orderInfo.traceId = order.getTraceId();
        }
        ReportDispatcher.getInstance().getReporter().report(request);
    }

    /**
     * 订单开始
     */
    public static void reportOrderStart(SplashOrder order) {
        ReportRequest request = new ReportRequest();
        request.realTime = false;
        request.eventId = 1310907;
        request.timeInfo.timeSinceInit = System.currentTimeMillis() - FusionDynamicManager.getInstance().getCreateTime();
        if (order != null) {
            request.orderInfo.cl = order.getCl();
            request.orderInfo.traceId = order.getTraceId();
        }
        ReportDispatcher.getInstance().getReporter().report(request);
    }

    /**
     * 订单结果时间
     */
    public static void reportOrderResult(SplashOrder order, boolean isSuccess) {
        ReportRequest request = new ReportRequest();
        request.realTime = false;
        request.eventId = 1310903;
        request.timeInfo.timeSinceInit = System.currentTimeMillis() - FusionDynamicManager.getInstance().getCreateTime();
        // The success flag is sent as code 1, failure as code 0.
        request.code = isSuccess ? 1 : 0;
        if (order != null) {
            request.orderInfo.cl = order.getCl();
            request.orderInfo.traceId = order.getTraceId();
        }
        ReportDispatcher.getInstance().getReporter().report(request);
    }

    /**
     * 订单失败
     */
    public static void reportOrderFailed(SplashOrder order, int errorCode) {
        ReportRequest request = new ReportRequest();
        request.realTime = false;
        request.eventId = 1310908;
        request.code = errorCode;
        if (order != null) {
            request.orderInfo.cl = order.getCl();
            request.orderInfo.traceId = order.getTraceId();
        }
        ReportDispatcher.getInstance().getReporter().report(request);
    }

    /**
     * 订单加载耗时
     */
    public static void reportOrderLoadCost(SplashOrder order, long costMs) {
        ReportRequest request = new ReportRequest();
        request.realTime = false;
        // Shares event id 1310906 with reportOrderCodeCost but leaves code unset, so the two
        // differ only in whether a code is given.
        request.eventId = 1310906;
        request.timeInfo.timeSinceInit = System.currentTimeMillis() - FusionDynamicManager.getInstance().getCreateTime();
        request.timeInfo.costMs = (int)costMs;
        if (order != null) {
            request.orderInfo.cl = order.getCl();
            request.orderInfo.traceId = order.getTraceId();
        }
        ReportDispatcher.getInstance().getReporter().report(request);
    }

    /**
     * 订单等待耗时
     */
    public static void reportOrderWaitCost(SplashOrder order, long costMs) {
        ReportRequest request = new ReportRequest();
        request.realTime = false;
        request.eventId = 1310901;
        request.timeInfo.timeSinceInit = System.currentTimeMillis() - FusionDynamicManager.getInstance().getCreateTime();
        request.timeInfo.costMs = (int)costMs;
        if (order != null) {
            request.orderInfo.cl = order.getCl();
            request.orderInfo.traceId = order.getTraceId();
        }
        ReportDispatcher.getInstance().getReporter().report(request);
    }

    /**
     * 渲染完成
     */
    public static void reportRenderFinish(SplashOrder order, int errorCode) {
        ReportRequest request = new ReportRequest();
        request.realTime = false;
        request.eventId = 1310904;
        request.timeInfo.timeSinceInit = System.currentTimeMillis() - FusionDynamicManager.getInstance().getCreateTime();
        request.code = errorCode;
        if (order != null) {
            request.orderInfo.cl = order.getCl();
            request.orderInfo.traceId = order.getTraceId();
        }
        ReportDispatcher.getInstance().getReporter().report(request);
    }

    /**
     * 动态View创建开始
     */
    public static void reportViewCreateStart(SplashOrder order) {
        // Creation start has no result or cost yet, so both code and cost go out as 0.
        reportOrderEvent(1310912, order, 0, 0L);
    }

    /**
     * 动态View初始化完成
     */
    public static void reportViewInitialized(SplashOrder order, long costMs) {
        // Success is sent as code 0 together with the measured cost.
        reportOrderEvent(1310913, order, 0, costMs);
    }

    /**
     * 动态View创建失败
     */
    public static void reportViewCreateFailed(SplashOrder order, int errorCode, long costMs) {
        reportOrderEvent(1310914, order, errorCode, costMs);
    }

    /**
     * 业务错误
     */
    public static void reportError(SplashOrder order, int errorCode) {
        reportOrderEvent(1310915, order, errorCode, 0L);
    }

    /**
     * 广告点击，code 为点击区域
     */
    public static void reportAdClick(SplashOrder order, int type) {
        reportOrderEvent(1310916, order, type, 0L);
    }

    /**
     * 广告跳过，code 1 为用户跳过
     */
    public static void reportAdSkip(SplashOrder order, boolean isUserSkip) {
        // For example a user skip sends event 1310917 with code 1, any other skip code 0, both
        // with a cost of 0.
        reportOrderEvent(1310917, order, isUserSkip ? 1 : 0, 0L);
    }

    /**
     * Shared body for the view, error, click and skip reports; unlike several methods above, it
     * sets code, timeSinceInit and cost on every call.
     */
    private static void reportOrderEvent(int eventId, SplashOrder order, int code, long costMs) {
        ReportRequest request = new ReportRequest();
        request.realTime = false;
        request.eventId = eventId;
        request.code = code;
        request.timeInfo.timeSinceInit = System.currentTimeMillis() - FusionDynamicManager.getInstance().getCreateTime();
        // The int cast keeps only the low 32 bits, so a cost above Integer.MAX_VALUE milliseconds
        // would wrap to a wrong value.
        request.timeInfo.costMs = (int) costMs;
        if (order != null) {
            request.orderInfo.cl = order.getCl();
            request.orderInfo.traceId = order.getTraceId();
        }
        ReportDispatcher.getInstance().getReporter().report(request);
    }
}
