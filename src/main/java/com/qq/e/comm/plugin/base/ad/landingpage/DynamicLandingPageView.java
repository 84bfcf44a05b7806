/*
 * Shows a landing page built from a dynamic template inside the host container. It falls back
 * ("downgrades") whenever the placement is unsupported, the template is missing, setup throws, the
 * engine reports a failure, or initialization runs past a timeout. load() builds an XJPageView
 * that uses this object as its script method handler and a JsEventListener for engine lifecycle
 * callbacks. It then arms the timeout task and attaches the view on the UI thread. Script calls
 * arrive through invoke and are dispatched by name in handleJsInvoke, each answering through its
 * callback. A lock and the destroyed flag make the downgrade sequence run once and block click
 * reporting after it.
 */
package com.qq.e.comm.plugin.base.ad.landingpage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.plugin.device.JsonUtil;
import com.qq.e.comm.plugin.device.StatUtil;
import app.thread.ThreadUtil2;
import com.qq.e.comm.plugin.device.StorageUtil;
import com.qq.e.comm.plugin.device.DebugUtil;
import com.qq.e.comm.plugin.device.PlacementUtil;
import com.qq.e.comm.plugin.router.PublicApi;
import com.qq.e.comm.plugin.router.PublicApiHelper;
import com.qq.e.comm.plugin.stat.StatTracer;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.download.DKDownloadManager;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.dynamicwidget.DWEventCenter;
import com.tencent.ams.dynamicwidget.data.AdInfo;
import com.tencent.ams.dynamicwidget.xjpage.XJPageTemplateManager;
import com.tencent.ams.dynamicwidget.xjpage.XJPageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import xjengine.AdEvent;
import xjengine.ForegroundMonitor;
import com.qq.e.comm.plugin.config.ConfigManager2;
import com.qq.e.comm.plugin.base.ad.clickcomponent.report.ClickCgiReporter;
import com.qq.e.comm.plugin.base.ad.convert.AdInfoConverter;
import com.qq.e.comm.plugin.base.ad.model.DownloadTask;
import com.qq.e.comm.plugin.base.dynamic.DynamicAdapter;
import com.qq.e.comm.plugin.base.dynamic.DynamicDownloadManager;

/**
 * 动态落地页
 */
public class DynamicLandingPageView extends BackupUris implements DKMethodHandler {

    /**
     * Guards the check-and-set of destroyed in downgradeWithSubCode and the click report in
     * reportCgi, so a report cannot interleave with a downgrade.
     */
    private final Object lock = new Object();
    /**
     * Becomes true only at the end of a completed downgrade; volatile so the unlocked first check
     * in downgradeWithSubCode sees the value written by another thread.
     */
    private volatile boolean destroyed = false;
    /**
     * Read from the ad's dynamic info in the constructor; stays null when the ad model or its
     * dynamic info is null, and is then passed as is to the template lookups in load and
     * getStartupParams.
     */
    private String templateId;
    /**
     * Last value the page script sent through adRecordPageState; onDestroy writes it into the
     * trace event as page_exit_action, and it is null if the script never sent one.
     */
    private String stateInfo;

    /**
     * Both are created in load and set to null in clearResources; only a DynamicDownloadManager
     * instance is released there.
     */
    private DKDownloadManager downloadManager;
    private DynamicAdapter dynamicAdapter;

    public DynamicLandingPageView(BackupUris.Builder builder) {
        super(builder);
        if (adModel != null && adModel.getDynamicInfo() != null) {
            templateId = adModel.getDynamicInfo().getTemplateId();
        }
    }

    @Override
    public String getModuleId() {
        return "DynamicCanvas";
    }

    /**
     * Posted in load with a configured delay. It is cancelled on destroy, on downgrade and when
     * the engine reports the view was created. If it runs first, it tracks the time elapsed since
     * startTime and downgrades with -16.
     */
    private final Runnable initTimeoutTask = new Runnable() {
        @Override
        public void run() {
            GDTLogger.w("DynamicLandingPageView: init timeout.");
            trackEventWithCost(4003072, startTime);
            downgrade(-16);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public int getPageType() {
        return 10;
    }

    @Override
    public void onCloseButtonClicked() {
        GDTLogger.d("close button clicked");
    }

    @Override
    public void onResume() {
        GDTLogger.d("DynamicLandingPageView:  onResume");
        super.onResume();
        // Keeps the foreground monitor in step with the page lifecycle, mirrored by the pause in
        // onPause.
        ForegroundMonitor.getInstance().resume();
    }

    @Override
    public void onPause() {
        GDTLogger.d("DynamicLandingPageView:  onPause");
        super.onPause();
        ForegroundMonitor.getInstance().pause();
    }

    @Override
    public void onDestroy() {
        GDTLogger.d("DynamicLandingPageView:  onDestroy");
        super.onDestroy();
        // The exit action is attached only when a trace event exists, but the exit event is
        // tracked either way with its cost measured from startTime.
        if (traceEvent != null) {
            traceEvent.put("page_exit_action", stateInfo);
        }
        StatTracer.trackEvent(4003056, 0, StatUtil.create(traceEvent, null,
                startTime));
        // Cancels a pending timeout so it cannot try to downgrade a page that is already being
        // destroyed.
        ThreadUtil2.removeCallbacks(initTimeoutTask);
        clearResources();
    }

    private void clearResources() {
        // A single try covers both steps: any throwable is logged and swallowed so the destroy and
        // downgrade paths continue, but if release throws, the two references are left set.
        try {
            GDTLogger.i("DynamicLandingPageView:  clear");
            if (downloadManager instanceof DynamicDownloadManager) {
                ((DynamicDownloadManager) downloadManager).release();
            }
            dynamicAdapter = null;
            downloadManager = null;
        } catch (Throwable e) {
            GDTLogger.e(e.getMessage());
        }
    }

    public void downgrade(int errorCode) {
        // Integer.MIN_VALUE marks "no sub code", so downgradeWithSubCode writes no subErrorCode
        // for calls made through here.
        downgradeWithSubCode(errorCode, Integer.MIN_VALUE);
    }

    public void downgradeWithSubCode(int errorCode, int subCode) {
        GDTLogger.e("DynamicLandingPageView: " + String.format("onDynamicAdDowngrade  mainCode = %d, sub "
                + "errorCode = %d", errorCode, subCode));
        // The unlocked check skips locking once destroyed is set, and the second check under the
        // lock lets only one caller run the sequence. An example is the timeout task and an engine
        // failure arriving together. If pageListener is null nothing happens and destroyed stays
        // false, so a later call can still downgrade.
        if (!destroyed) {
            synchronized (lock) {
                if (destroyed) {
                    return;
                }
                PageListener listener = pageListener;
                if (listener != null) {
                    // Inside the lock the steps are: cancel the timeout, record codes and cost,
                    // track, free resources, close, notify the listener, and set destroyed last.
                    // Other callers wait on the lock and then return.
                    ThreadUtil2.removeCallbacks(initTimeoutTask);
                    if (traceEvent != null) {
                        traceEvent.put("error_code", errorCode);
                        if (subCode != Integer.MIN_VALUE) {
                            traceEvent.put("subErrorCode", subCode);
                        }
                        // Cost is the wall time since startTime; for example, a downgrade 2300 ms
                        // after start records 2300.
                        traceEvent.setCost(System.currentTimeMillis() - startTime);
                    }
                    StatTracer.trackEvent(4003009, 0, traceEvent);
                    clearResources();
                    close();//关闭
                    listener.onDowngrade();
                    destroyed = true;
                }
            }
        }
    }

    @Override
    public boolean invoke(DKEngine engine, String methodName, JSONObject methodParams,
            Callback callback) {
        // Any throwable from dispatch is logged and the call is reported as not handled (false)
        // instead of being thrown back to the engine.
        try {
            return handleJsInvoke(engine, methodName, methodParams, callback);
        } catch (Throwable e) {
            GDTLogger.e(e.getMessage());
        }
        return false;
    }

    @Override
    public void load() {
        // An unsupported placement downgrades with -10 before the base load runs or any event is
        // tracked.
        if (!PlacementUtil.isSupported(placementId)) {
            downgrade(-10);
            return;
        }
        super.load();
        StatTracer.trackEvent(4003062, 0, traceEvent);
        // For a missing template, Integer.MIN_VALUE as the start time makes trackEventWithCost
        // record a cost of 0 before downgrading with -11.
        if (!XJPageTemplateManager.INSTANCE.isTemplateExist(templateId)) {
            trackEventWithCost(4003067, Integer.MIN_VALUE);
            downgrade(-11);
            return;
        }
        try {
            GDTLogger.i("DynamicLandingPageView: init ");
            JsonUtil.toJsonString(adModel.getRawJson());
            // The adapter and its download manager are kept in fields so that clearResources can
            // release them later.
            dynamicAdapter = new DynamicAdapter(adModel);
            downloadManager = dynamicAdapter.getDownloadManager(null);
            // The view gets this object as its method handler and a listener holding only a weak
            // reference to it, so engine callbacks do not keep the page reachable.
            final XJPageView pageView = new XJPageView(this.activity, AdInfoConverter.convert(adModel),
                    this, dynamicAdapter, new JsEventListener(new WeakReference<>(this))) {
                @Override
                public void onEvent(AdEvent adEvent) {
                    super.onEvent(adEvent);
                    if (adEvent != null) {
                        switch (adEvent.getName()) {
                            case "onVideoSwitchToFullscreen":
                                GDTLogger.i("DynamicLandingPageView: enter full screen");
                                if (DynamicLandingPageView.this.titleBar != null) {
                                    DynamicLandingPageView.this.titleBar.setVisibility(View.GONE);
                                }
                                break;
                            case "onVideoSwitchToSmallScreen":
                                GDTLogger.i("DynamicLandingPageView: exit full screen");
                                if (DynamicLandingPageView.this.titleBar != null) {
                                    DynamicLandingPageView.this.titleBar.setVisibility(View.VISIBLE);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                @NotNull
                @Override
                public Object getTag() {
                    return super.getTag_2();
                }
            };
            //延迟任务，超时就赶快降级
            ThreadUtil2.postDelayed(initTimeoutTask,
                    ConfigManager2.getInt("loadDynamicPageViewTimeout", 5 * 1000));
            // View changes are posted to the UI thread. A throwable there downgrades with -31,
            // while one thrown while building the view above uses -30.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When pageListener is null, downgradeWithSubCode does nothing, so only a
                        // missing container with a listener present actually downgrades with -12.
                        if (container == null || pageListener == null) {
                            downgrade(-12);
                            return;
                        }
                        boolean isFullScreen = AdManager.isFullScreen();
                        FrameLayout.LayoutParams layoutParam =
                                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                        // Outside full screen the page is pushed below the status bar by
                        // statusBarHeight and the default back button is shown. In full screen it
                        // fills the container and the back button is hidden.
                        if (!isFullScreen) { //适配沉浸式状态栏
                            layoutParam.topMargin = statusBarHeight;
                        }
                        container.addView(pageView, layoutParam);
                        pageListener.onViewAdded(container);
                        if (isFullScreen) {
                            hideBackButton();//全屏模式隐藏返回按钮
                        } else {
                            showBackButton();//非全屏模式，显示默认的返回键
                        }
                        GDTLogger.i("DynamicLandingPageView: add view ");
                    } catch (Throwable e) {
                        GDTLogger.e(e.getMessage());
                        downgrade(-31);
                    }
                }
            });
        } catch (Throwable e) {
            GDTLogger.e(e.getMessage());
            downgrade(-30);
        }
    }

    private boolean handleJsInvoke(DKEngine engine, String methodName,
            JSONObject methodParams, Callback callback) {
        // An empty method name returns false, so the engine treats the call as unhandled.
        if (TextUtils.isEmpty(methodName)) {
            GDTLogger.e("methodName is null");
            return false;
        }
        GDTLogger.i("DynamicLandingPageView: "
                + String.format("js invoke: %s, params: %s", methodName,
                JsonUtil.toJsonString(methodParams)));
        // Only getStartupParams fills this map; the other handlers answer with it empty. Every
        // recognised name returns true, even when it reports a failure to the callback.
        Map<String, Object> resultMap = new HashMap<>();
        switch (methodName) {
            case "adDowngrade":
                /*
                 * 自定义降级
                 * */
                if (!JsonUtil.isEmpty(methodParams)) {
                    // The script's reasonCode becomes the sub code under main code -15, and
                    // success is answered after the downgrade has run.
                    int subErrorCode = JsonUtil.getInt(methodParams, "reasonCode");
                    downgradeWithSubCode(-15, subErrorCode);
                    callbackSuccess(callback, resultMap);
                } else {
                    callbackFailure(callback, -1, "invalid params");
                }
                return true;
            case "setPageTitle":
                if (!JsonUtil.isEmpty(methodParams)) {
                    final String title = JsonUtil.getString(methodParams, "title");
                    if (!TextUtils.isEmpty(title)) {
                        // The title change is posted to the UI thread; success is answered at
                        // once, even when the title is empty and nothing is posted.
                        ThreadUtil2.postOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (titleBar != null) {
                                    titleBar.setTitle(title);
                                }
                            }
                        });
                    }
                    callbackSuccess(callback, resultMap);
                } else {
                    callbackFailure(callback, -1, "invalid params");
                }
                return true;
            case "adLinkReport":
                if (!JsonUtil.isEmpty(methodParams)) {
                    // The script supplies both the event id and the cost, which replaces the cost
                    // stored on the shared trace event before tracking.
                    int eventId = JsonUtil.getInt(methodParams, "eventId");
                    long costTime = JsonUtil.getLong(methodParams, "costTime");
                    traceEvent.setCost(costTime);
                    StatTracer.trackEvent(eventId, 0, traceEvent);
                    callbackSuccess(callback, resultMap);
                } else {
                    callbackFailure(callback, -1, "invalid params");
                }
                return true;
            case "installAppByPackageName":
                if (!JsonUtil.isEmpty(methodParams)) {
                    String packageName = JsonUtil.getString(methodParams, "pkgName");
                    GDTLogger.i("DynamicLandingPageView: install app " + packageName);
                    // The APK is looked up as the package name plus ".apk" in the download
                    // directory, so "com.example.app" becomes "com.example.app.apk". The callback
                    // is only answered for an empty or rejected name; a missing directory or file
                    // is only logged.
                    if (TextUtils.isEmpty(packageName)) {
                        callbackFailure(callback, -1, "package name is null");
                    } else {
                        File apkDownLoadDir = StorageUtil.getApkDownloadDir();
                        if (apkDownLoadDir != null && apkDownLoadDir.exists()) {
                            GDTLogger.i("DynamicLandingPageView: install app " + apkDownLoadDir.getAbsolutePath());
                            File apkFile = new File(apkDownLoadDir, packageName + ".apk");
                            // Rejects names whose resolved path leaves the download directory,
                            // such as "../x", which resolves into the parent directory.
                            if (!isInsideDir(apkDownLoadDir, apkFile)) {
                                callbackFailure(callback, -1, "invalid package name");
                            } else if (apkFile.exists()) {
                                try {
                                    // The download task is fetched by package name and handed with
                                    // the file to the installer; any throwable is only logged.
                                    DownloadTask task =
                                            PublicApiHelper.getModuleApi(PublicApi.DownloadManagerApi.class).getTask(packageName);
                                    DynamicDownloadManager.install(activity, task, adModel, apkFile);
                                } catch (Throwable e) {
                                    GDTLogger.e(e.getMessage());
                                }
                            } else {
                                GDTLogger.i("DynamicLandingPageView: APK file is not existed");
                            }
                        } else {
                            GDTLogger.i("DynamicLandingPageView: APK DownLoad dir is not existed");
                        }
                    }
                }
                return true;
            case "getStartupParams":
                // Numeric values such as startTime and playPosition are passed as doubles;
                // templateVersion is looked up for the same templateId that load checked.
                resultMap.put("canvasId", getModuleId());
                resultMap.put("templateId", templateId);
                resultMap.put("startTime", (double) startTime);
                resultMap.put("placementId", placementId);
                resultMap.put("debugServer", DebugUtil.getDebugServer());
                resultMap.put("playPosition", (double) currentPlayPosition);
                GDTLogger.i("DynamicLandingPageView:" + " mCurrentPlayPosition = " + currentPlayPosition);
                resultMap.put("templateVersion",
                        XJPageTemplateManager.INSTANCE.getTemplateVersion(templateId));
                callbackSuccess(callback, resultMap);
                return true;
            case "openWebPage":
                if (!JsonUtil.isEmpty(methodParams)) {
                    String url = JsonUtil.getString(methodParams, "url");
                    if (!TextUtils.isEmpty(url)) {
                        // Success is answered before the web page is opened, so a failure inside
                        // openWebPage is not reported back.
                        callbackSuccess(callback, resultMap);
                        AdManager.openWebPage(activity, adModel, url);
                    } else {
                        String msg = "openWebPage failed:  url is empty!";
                        callbackFailure(callback, -3, msg);
                    }
                } else {
                    String msg = "openWebPage failed: invalid params";
                    callbackFailure(callback, -1, msg);
                }
                return true;
            case "closePage":
                // Finishes the hosting activity without answering the callback.
                if (activity != null) {
                    activity.finish();
                }
                return true;
            case "reportDp3":
                // Success is answered only when "code" reads as non-zero; a zero value is reported
                // as not set.
                if (JsonUtil.getInt(methodParams, "code") != 0) {
                    callbackSuccess(callback, null);
                } else {
                    callbackFailure(callback, -1, "not set 'code' param");
                }
                return true;
            case "adRecordPageState":
                if (!JsonUtil.isEmpty(methodParams)) {
                    // Overwrites any earlier state; onDestroy reads the latest value into the exit
                    // event.
                    stateInfo = JsonUtil.getString(methodParams, "stateInfo");
                    callbackSuccess(callback, resultMap);
                } else {
                    callbackFailure(callback, -1, "invalid params");
                }
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
     * separator stops "/data/apk" from accepting "/data/apkx/f". An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            GDTLogger.e(e.getMessage());
            return false;
        }
    }

    /**
     * A null callback is ignored, and a throwable from the script side is logged instead of
     * propagated.
     */
    private void callbackSuccess(Callback callback, Map<String, Object> resultMap) {
        if (callback != null) {
            try {
                callback.onResult(resultMap);
                GDTLogger.i("DynamicLandingPageView: js invoke success resultMap:" + resultMap);
            } catch (Throwable e) {
                GDTLogger.e(e.getMessage());
            }
        }
    }

    private void callbackFailure(Callback callback, int errorCode, String errorMsg) {
        if (callback != null) {
            try {
                callback.onFailure(errorCode, errorMsg);
                GDTLogger.e("DynamicLandingPageView: " + String.format("js invoke failed errorCode"
                        + " = %d, message = %s", errorCode, errorMsg));
            } catch (Throwable e) {
                GDTLogger.e(e.getMessage());
            }
        }
    }

    /**
     * A start time that is not positive or equals Integer.MIN_VALUE yields cost 0. Otherwise cost
     * is the time since that start: a start 1200 ms ago gives 1200. A null trace event is still
     * passed to tracking.
     */
    private void trackEventWithCost(int eventId, long startRenderTime) {
        long cost = 0;
        if (startRenderTime > 0L && startRenderTime != Integer.MIN_VALUE) {
            cost = System.currentTimeMillis() - startRenderTime;
        }
        if (traceEvent != null) {
            traceEvent.setCost(cost);
        }
        StatTracer.trackEvent(eventId, 0, traceEvent);
    }

    /**
     * These static helpers let the static nested JsEventListener reach private members through the
     * view it resolves.
     */
    private static void trackEventOf(final DynamicLandingPageView view, int eventId, long start) {
        view.trackEventWithCost(eventId, start);
    }

    private static Runnable getInitTimeoutTask(final DynamicLandingPageView view) {
        return view.initTimeoutTask;
    }

    private static void reportCgiOf(final DynamicLandingPageView di) {
        di.reportCgi();
    }

    private void reportCgi() {
        // Runs only when shouldReportClick is set. Under the lock it is skipped once a downgrade
        // has completed, and it sends the ad's cl value and traceId with report type 4.
        if (!shouldReportClick) {
            GDTLogger.i("DynamicLandingPageView: should not report click");
        } else {
            synchronized (lock) {
                if (!destroyed) {
                    GDTLogger.i("DynamicLandingPageView: report cgi");
                    JSONObject extListJson = new JSONObject();
                    try {
                        // report landing page click
                        extListJson.putOpt("aid", adModel.getCl());
                        extListJson.putOpt("traceid", traceId);
                        ClickCgiReporter clickCGI =
                                new ClickCgiReporter(clickParams);
                        clickCGI.report(4, extListJson);
                    } catch (Throwable e) {
                        GDTLogger.e(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Static and holding a weak reference. Each callback resolves the view and does nothing beyond
     * logging once it has been collected. Costs are measured from when load created this listener.
     */
    public static class JsEventListener implements DWEventCenter.EventListener {

        private long startTime = 0L;
        /**
         * Set by onViewRenderFinish; decides whether a script runtime error downgrades with -14 or
         * is only logged.
         */
        private volatile boolean rendered = false;
        private final WeakReference<DynamicLandingPageView> viewRef;

        public JsEventListener(WeakReference<DynamicLandingPageView> viewRef) {
            this.startTime = System.currentTimeMillis();
            this.viewRef = viewRef;

        }

        private DynamicLandingPageView getOuterView() {
            if (viewRef != null) {
                return viewRef.get();
            }
            return null;
        }

        private void logEvent(String event) {
            logEventWithCode(event, Integer.MIN_VALUE);
        }

        private void logEventWithCode(String event, int code) {
            // The code suffix is omitted for Integer.MIN_VALUE. For example, an event 800 ms after
            // creation with code 3 logs "cost time = 800 code 3".
            long cost = startTime > 0L ? System.currentTimeMillis() - startTime : 0L;
            GDTLogger.i("DynamicLandingPageView" + ": "
                    + event
                    + ", cost time = "
                    + cost
                    + ((code == Integer.MIN_VALUE) ? "" : " code " + code)
            );
        }

        @Override
        public void onEngineInitStart(String s) {
            logEvent("onEngineInitStart");
        }

        @Override
        public void onEngineInitSuccess(String s) {
            logEvent("onEngineInitSuccess");
        }

        @Override
        public void onEngineInitFailed(String s, int i) {
            logEventWithCode("onEngineInitFailed", i);
            // Engine-side failures map to main codes -20 (init), -22 (library load), -21 (not
            // ready) and -23 (view creation), each passing the engine's own code as the sub code.
            DynamicLandingPageView inner = getOuterView();
            if (inner != null) {
                trackEventOf(inner, 4003064,
                        startTime);
                inner.downgradeWithSubCode(-20, i);
            }
        }

        @Override
        public void onEngineSoLoadSuccess(String s, int i) {
            logEventWithCode("onEngineSoLoadSuccess", i);
        }

        @Override
        public void onEngineSoLoadFailed(String s, int i) {
            logEventWithCode("onEngineSoLoadFailed", i);
            DynamicLandingPageView inner = getOuterView();
            if (inner != null) {
                inner.downgradeWithSubCode(-22, i);
            }

        }

        @Override
        public void onEngineNotReady(String s, AdInfo adInfo, long l, int i) {
            logEventWithCode("onEngineNotReady", i);
            DynamicLandingPageView inner = getOuterView();
            if (inner != null) {
                // Code 104 tracks one event, 105 and 106 track another and other codes track none,
                // but every code still downgrades with -21.
                switch (i) {
                    case 104:
                        trackEventOf(inner,
                                4003065,
                                startTime);
                        break;
                    case 105:
                    case 106:
                        trackEventOf(inner,
                                4003066,
                                startTime);
                        break;
                    default:
                        break;
                }
                inner.downgradeWithSubCode(-21, i);
            }
        }

        @Override
        public void onViewWillShow(String s, AdInfo adInfo) {
            logEvent("onViewWillShow");
        }

        @Override
        public void onViewCreateStart(String s, AdInfo adInfo, long l) {
            logEvent("onViewCreateStart");
        }

        @Override
        public void onViewCreateSuccess(String s, AdInfo adInfo) {
            logEvent("onViewCreateSuccess");
            DynamicLandingPageView inner = getOuterView();
            if (inner != null) {
                // A created view cancels the init timeout, tracks creation cost and sends the
                // click report, which reportCgi skips if a downgrade already completed.
                ThreadUtil2.removeCallbacks(getInitTimeoutTask(inner));
                trackEventOf(inner,
                        4003063,
                        startTime);
                reportCgiOf(inner);
            }
        }

        @Override
        public void onViewCreateFailed(String s, AdInfo adInfo, int i) {
            logEventWithCode("onViewCreateFailed", i);
            DynamicLandingPageView inner = getOuterView();
            if (inner != null) {
                inner.downgradeWithSubCode(-23, i);
            }
        }

        @Override
        public void onViewRenderFinish(String s, AdInfo adInfo) {
            rendered = true;
            logEvent("onViewRenderFinish");
        }

        @Override
        public void onViewRenderTimeout(String s, AdInfo adInfo) {
            logEvent("onViewRenderTimeout");
            DynamicLandingPageView inner = getOuterView();
            if (inner != null) {
                trackEventOf(inner,
                        4003064,
                        startTime);
                // A render timeout tracks the same event id as an engine init failure, then
                // downgrades with -13 and no sub code.
                inner.downgrade(-13);
            }
        }

        @Override
        public void onJsRuntimeError(String s, AdInfo adInfo, String error) {
            // Errors before rendering finishes downgrade the page; errors afterwards are only
            // logged and the page stays up.
            if (!rendered) {
                logEvent("onJsRuntimeError，renderer not finish：" + error);
                DynamicLandingPageView inner = getOuterView();
                if (inner != null) {
                    trackEventOf(inner,
                            4003068,
                            startTime);
                    inner.downgrade(-14);
                }
            } else {
                logEvent("onJsRuntimeError in showing：" + error);
            }
        }

        @Override
        public void onTemplateConfigLoadStart(String s) {
            logEvent("onTemplateConfigLoadStart");
        }

        @Override
        public void onTemplateConfigLoadSuccess(String s) {
            logEvent("onTemplateConfigLoadSuccess");
        }

        @Override
        public void onTemplateConfigLoadFailed(String s, Integer i) {
            // Template config loading is only logged here; a failure does not downgrade.
            logEventWithCode("onTemplateConfigLoadFailed", i.intValue());
        }
    }
}
