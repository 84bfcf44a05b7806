/*
 * Drives one template ad through creation of a DKMosaicEngine, view creation, display in a host
 * container, exposure tracking and teardown. show stores the callback and context, then runs
 * showMosaicView on an executor thread. There initEngine blocks on a latch until the engine
 * reports success or error, and the rest of the work moves to the UI thread, where image and video
 * loaders are installed and a view is requested. MosaicViewCreateListener places the returned view
 * in the NativeAdContainer and starts the ExposureChecker, while deliverCallback and notifyFailure
 * each hand the one-shot MosaicShowCallback a single result. A timeout runnable on the main looper
 * turns a stalled start into error 100, and clear releases the engine, handlers, view and
 * lifecycle registration after a failure, an engine error event or destruction of the host
 * activity.
 */
package com.qq.e.comm.plugin.mosaic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.pi.TangramExposureCallback;
import com.qq.e.comm.plugin.base.ad.exposure.ExposureChecker;
import com.qq.e.comm.plugin.base.ad.model.NativeAdModel;
import com.qq.e.comm.plugin.tangramrewardvideo.hippy.component.TGHippyVideoView;
import com.qq.e.comm.plugin.config.ConfigManager2;
import com.qq.e.comm.plugin.dynamic.ReportHelper;
import com.qq.e.comm.plugin.dynamic.callback.MosaicError;
import com.qq.e.comm.plugin.dynamic.callback.MosaicListener;
import com.qq.e.comm.plugin.dynamic.callback.MosaicShowCallback;
import com.qq.e.comm.plugin.dynamic.handler.CloseMethodHandler;
import com.qq.e.comm.plugin.dynamic.handler.DataMethodHandler;
import com.qq.e.comm.plugin.dynamic.handler.ImageMethodHandler;
import com.qq.e.comm.plugin.dynamic.handler.ShowMethodHandler;
import com.qq.e.comm.plugin.dynamic.mosaic.image.ImageLoader;
import com.qq.e.comm.plugin.dynamic.mosaic.video.VideoLoader;
import com.qq.e.comm.plugin.stat.StatReporter;
import com.qq.e.comm.plugin.device.ActivityUtil;
import com.qq.e.comm.plugin.device.DebugUtil;
import com.qq.e.comm.plugin.device.ExecutorManager;
import com.qq.e.comm.plugin.device.ViewUtil;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.tg.nativ.widget.NativeAdContainer;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.ams.dsdk.core.DKCustomAbilityProvider;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.core.mosaic.OnCreateMosaicEngineListener;
import com.tencent.ams.dsdk.download.DKDownloadManager;
import com.tencent.ams.dsdk.utils.DynamicUtils;
import com.tencent.ams.dsdk.view.video.DKVideoPlayer;
import com.tencent.ams.dsdk.view.video.glvideo.DKGLVideoPlayer;
import com.tencent.ams.dsdk.view.webview.DKWebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import debug.DebugConfig;
import org.json.JSONObject;

import app.jsbridge.JsEngine;
import mosaic.AdEvent;
import zd.JsContext;
import mosaic.JsEventListener;
import log.FusionLog;

/**
 * Mosaic统一模板广告控制器，负责引擎创建、视图展示、生命周期监听以及关闭控制。
 */

public class MosaicUnifiedNativeAdController
        implements
        CloseMethodHandler.ContainerChecker,
        JsEventListener {



    /**
     * 方法处理器
     */
    private CloseMethodHandler closeMethodHandler;
    /**
     * These handlers are built in initHandlers only after the engine reports onEngineInitialized,
     * so they stay null until then; setCloseEnabled and onViewCreate check for null before using
     * them.
     */
    private DataMethodHandler dataMethodHandler;
    private ImageMethodHandler imageMethodHandler;
    private ShowMethodHandler showMethodHandler;


    /**
     * 视频播放器
     */
    private TGHippyVideoView videoView;




    /**
     * Passed to every method handler when the handlers are built, and read in createViewOnUi for
     * the ad info id; clear sets it to null on the UI thread.
     */
    private volatile MosaicListener listener;

    /**
     * Supplies the position id, video url and template id; when null, no ExposureChecker is
     * created and showMosaicView fails with error 104.
     */
    private NativeAdModel adModel;

    /**
     * Used only as input to ExposureChecker.create in the constructor.
     */
    private JSONObject adData;


    /**
     * Taken from the engine's JsEngine modules once a view is created; the controller attaches
     * itself to it to receive AdEvent callbacks in onEvent, and clear detaches it again.
     */
    private JsContext jsContext;

    /**
     * Set by show before any check. Later steps derive an Application from it only when the
     * referenced context is itself an Application; otherwise that local value is null.
     */
    private WeakReference<Context> activityRef = null;
    /**
     * Assigned in initEngine's success callback and read from the executor thread, the UI thread
     * and the lifecycle callbacks; clear or an engine initialization error sets it back to null.
     */
    private volatile DKMosaicEngine mosaicEngine = null;

    /**
     * The view the engine returned with result 9000; hasContainerView reports whether it is
     * present to CloseMethodHandler.
     */
    private volatile View containerView = null;

    /**
     * Registered at most once, guarded by a null check, and reset to null after unregistering so a
     * later registration is possible.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;
    /**
     * Empty array used only as the monitor for the second check in initEngine.
     */
    private final byte[] engineLock = new byte[0];

    /**
     * One-shot callback: deliverCallback and notifyFailure each set it to null after use, so the
     * caller receives at most one of onShow or onShowFailed.
     */
    private volatile MosaicShowCallback showCallback = null;
    /**
     * Set when the ExposureChecker reports exposure; the same value is then passed to
     * setCloseEnabled.
     */
    private boolean isExposed;

    /**
     * Computed once in the constructor; when true, applyDebugSettings turns on the engine's debug
     * flags and sets a debug IP.
     */
    private boolean debuggable;
    private TangramExposureCallback exposureCallback;
    private ExposureChecker exposureChecker;
    /**
     * Changed only through setPaused; onActivityResumed forwards onSwitchForeground to the engine
     * only while it is true.
     */
    private boolean paused = false;


    /**
     * Milliseconds initEngine waits on its latch, read from config key loadHippyViewTimeout with
     * 5000 as default.
     */
    private long initTimeout;
    /**
     * Posted by show on the main looper. deliverCallback and notifyFailure remove it, so it fires
     * only when neither ran in time. Example: with the default 5000, a show that has produced
     * neither outcome five seconds later ends in error 100 and clear.
     */
    private final Runnable initTimeoutTask = new Runnable() {
        @Override
        public void run() {
            GDTLogger.w("MosaicUnifiedNativeAdController: init timeout.");
            MosaicError error = new MosaicError(
                    100,
                    "mosaic init timeout!");
            notifyFailure(error);
        }
    };


    /**
     * Bound to the main looper, so the timeout task runs on the UI thread whichever thread called
     * show.
     */
    private volatile Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only stores the inputs and prepares exposure detection; no engine work starts until show is
     * called.
     */
    public MosaicUnifiedNativeAdController(
            MosaicListener listener, NativeAdModel adModel, JSONObject adData) {
        GDTLogger.i("MosaicUnifiedNativeAdController: "
                + "DKUnifiedNativeAdController, thread: " + Thread.currentThread()
                + ", isMainThread: " + (Looper.getMainLooper() == Looper.myLooper()));
        initTimeout = ConfigManager2.getInt("loadHippyViewTimeout", 5000);
        this.listener = listener;
        this.adModel = adModel;
        this.adData = adData;
        this.debuggable = isDebuggable();

        // On exposure the flag is set and the checker is destroyed so no further checks run.
        // Closing is then enabled through the close handler, if that handler already exists.
        exposureCallback = new TangramExposureCallback() {
            @Override
            public void onExposure(WeakReference<View> containerView) {
                isExposed = true;
                if (exposureChecker != null) {
                    exposureChecker.onExposureDestroy();
                }
                setCloseEnabled(isExposed);
            }
        };
        // Exposure settings are looked up per position id, so without an ad model exposureChecker
        // stays null and startExposureCheck does nothing.
        if (adModel != null) {
            // 曝光检测频率，默认100
            long frequency = ConfigManager2.getInt(
                    adModel.getPosId(),
                    "unifiedDymamicPlayDetectionFrequency",
                    100);

            // 曝光面积，默认100
            int area = ConfigManager2.getInt(
                    adModel.getPosId(),
                    "unifiedDymamicPlayDetectionArea",
                    100
            );

            // The checker gets the callback only through a WeakReference; the exposureCallback
            // field keeps the callback itself reachable for as long as the controller is.
            exposureChecker = ExposureChecker.create(adData, new WeakReference<TangramExposureCallback>(exposureCallback),
                    adModel.getPosId(), frequency, area);
        }

    }




    /**
     * Receives events from the attached JsContext. Any of the four failure names stops the video
     * view, if present, and tears everything down through clear; other names are ignored, and a
     * null event returns at once.
     */
    @Override
    public void onEvent(AdEvent event) {
        if (event == null) return;
        switch (event.getName()) {
            case "onJsEngineInitFailed":
            case "onJsEvaluateFailed":
            case "onCallJsFunctionFailed":
            case "onInjectPropFailed":
                if (videoView != null) {
                    videoView.stop();
                }
                clear();
                break;
            default:
                break;
        }
    }



    /**
     * 通知展示成功
     */
    private void deliverCallback() {
        // Cancels the pending timeout first, so a successful show cannot be followed by error 100.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(initTimeoutTask);
        }
        // Reached both from ShowMethodHandler's onShow and from onViewInitialized; the second call
        // finds showCallback null and does nothing.
        DynamicUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showCallback != null) {
                    showCallback.onShow(mosaicEngine);
                    showCallback = null;
                }
            }
        });

    }


    /**
     * 清理引擎及相关引用
     */
    private void clear() {
        GDTLogger.i("MosaicUnifiedNativeAdController: clear");
        // The onDestroy event goes to the engine right away on the caller's thread, before the
        // deferred block destroys the engine.
        if (mosaicEngine != null) {
            mosaicEngine.sendEvent("onDestroy", null);
        }
        // The rest of the teardown is handed to runOnUiThread with 1000 as a second argument.
        // listener and showCallback are cleared first, so nothing reaches the caller during
        // teardown.
        DynamicUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener = null;
                showCallback = null;
                removeView();
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(initTimeoutTask);
                }
                unregisterActivityLifecycle();
                if (jsContext != null) {
                    jsContext.detach(MosaicUnifiedNativeAdController.this);
                }
                // The engine is copied to a local, so onDestroy and the unregister calls all act
                // on one instance even if the field changes meanwhile.
                DKMosaicEngine curEngine = mosaicEngine;
                if (curEngine != null) {
                    curEngine.onDestroy();
                    curEngine.unregisterMethodHandler(imageMethodHandler);
                    curEngine.unregisterMethodHandler(closeMethodHandler);
                    curEngine.unregisterMethodHandler(dataMethodHandler);
                }

                // Fields are cleared only after the engine has been destroyed and its handlers
                // unregistered.
                mosaicEngine = null;
                containerView = null;
                jsContext = null;
            }
        }, 1000);


    }

    /**
     * Detaches the engine's view from its parent on the UI thread; used both by clear and when the
     * template's close method fires.
     */
    private void removeView() {
        DynamicUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtil.removeFromParent(containerView);
                containerView = null;
            }
        });
    }

    /**
     * Returns an empty string when there is no ad model, so the stat reports still receive a
     * non-null id.
     */
    private String getAdPosId() {
        if (adModel != null) {
            return adModel.getPosId();
        }
        return "";
    }

    /**
     * True when the SDK debug flag is set or the config holds a non-empty debugLocalIPAddress.
     */
    private boolean isDebuggable() {
        boolean isDebug = DebugUtil.isDebuggable() || !TextUtils.isEmpty(getDebugLocalIp());
        GDTLogger.i("MosaicUnifiedNativeAdController: isUnifiedDynamicLocalDebuggable :" + isDebug);
        return isDebug;
    }

    /**
     * Picks the debug host in this order: DebugUtil's address, then the configured local address,
     * then a fixed fallback. Does nothing unless debuggable.
     */
    private void setDebugIpAddress() {
        if (!debuggable) {
            return;
        }

        String ipAddress = DebugUtil.getDebugIpAddress();
        if (TextUtils.isEmpty(ipAddress)) {
            ipAddress = getDebugLocalIp();
        }

        GDTLogger.i("MosaicUnifiedNativeAdController: setDebugIpAdress address = " + ipAddress);
        if (!TextUtils.isEmpty(ipAddress)) {
            DebugConfig.getInstance().setDebugIp(ipAddress);
        } else {
            DebugConfig.getInstance().setDebugIp(
                    "203.0.113.10");
        }
    }

    /**
     * Reads debugLocalIPAddress from config without a position id, defaulting to an empty string.
     */
    private String getDebugLocalIp() {
        String ipAddress = ConfigManager2.getString(
                null,
                "debugLocalIPAddress",
                ""
        );
        GDTLogger.i("getWUJIDebugLocalIpAddress :" + ipAddress);
        return ipAddress;
    }


    /**
     * Undoes registerActivityLifecycle. Returns quietly if the context is gone or is not an
     * Application, and logs any exception from the framework instead of throwing it.
     */
    private void unregisterActivityLifecycle() {
        GDTLogger.d("MosaicUnifiedNativeAdController: unregisterActivityLifecycle");
        if (!ActivityUtil.isActivityAvailable(activityRef)) {
            return;
        }
        Application applicationRef = activityRef.get() instanceof Application && activityRef != null
                ? (Application) activityRef.get()
                : null;
        Application.ActivityLifecycleCallbacks lifecycleCallbacks =
                this.lifecycleCallbacks;
        if (applicationRef != null && lifecycleCallbacks != null) {
            try {
                applicationRef.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            } catch (Throwable e) {
                GDTLogger.e("MosaicUnifiedNativeAdController: "
                        + "unregisterActivityLifecycleCallbacks error.", e);
            }
            this.lifecycleCallbacks = null;
        }
    }

    /**
     * 判断广告的曝光状态
     *
     * @return true为已曝光广告，false为未曝光
     */

    public boolean isExposed() {
        return isExposed;
    }

    /**
     * 开启对该广告的曝光检测。
     */

    public void startExposureCheck() {
        // Called on the UI thread after the view has been added to the container, so the weak
        // reference points at the displayed view; before that getContainerView returns null.
        if (exposureChecker != null) {
            exposureChecker.startCheck(new WeakReference<View>(getContainerView()));
        }
    }


    public View getContainerView() {
        return this.containerView;
    }

    @Override
    public boolean hasContainerView() {
        // Implements CloseMethodHandler.ContainerChecker; a missing view is logged as an error and
        // reported as false.
        if (containerView != null) {
            return true;
        }
        GDTLogger.e("MosaicUnifiedNativeAdController: containerView = null,view is not visible");
        return false;
    }

    /**
     * Returns 0 when no video view exists, which is the case whenever the ad model had no video
     * url.
     */
    public int getCurrentPosition() {
        int position = 0;
        TGHippyVideoView currVideoView = videoView;
        if (videoView != null) {
            position = currVideoView.getCurrentPosition();
        }
        return position;
    }

    /**
     * 设置多卡关闭控制
     *
     * @param enabled 是否可关闭
     */
    public void setCloseEnabled(boolean enabled) {
        // Before initHandlers has run, closeMethodHandler is null and this call has no effect.
        if (closeMethodHandler != null) {
            closeMethodHandler.setCloseEnabled(enabled);
        }
    }


    /**
     * Runs on the executor thread from show and first blocks in initEngine; only the work after
     * that is posted to the UI thread. The activity check is repeated there because the activity
     * may have gone during the wait. Errors are 103 for an unavailable activity and 104 for a
     * missing engine or ad model.
     */
    private void showMosaicView(String mModuleId, NativeAdContainer container, Activity activity) {
        GDTLogger.i("MosaicUnifiedNativeAdController: showDynamicView with mModuleId = "
                + mModuleId);
        if (!ActivityUtil.isActivityAvailable(activityRef) || activity == null) {
            GDTLogger.w("MosaicUnifiedNativeAdController: showDynamicView activity is null");
            MosaicError error = new MosaicError(
                    103,
                    "showDynamicView activity is null");
            notifyFailure(error);
            return;
        }
        mosaicEngine = initEngine(mModuleId, activity);
        if (mosaicEngine == null || adModel == null) {
            GDTLogger.w("MosaicUnifiedNativeAdController: engine is null");
            MosaicError error = new MosaicError(
                    104,
                    "engine is null!");
            notifyFailure(error);
            // The missing engine is reported as 1600003 with stat 30098, the same pair
            // onEngineInitializeError uses.
            ReportHelper.report(1600003, adModel);
            StatReporter.report(
                    30098L,
                    getAdPosId(),
                    1L,
                    0L);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!ActivityUtil.isActivityAvailable(activityRef) || activity == null) {
                        GDTLogger.w("MosaicUnifiedNativeAdController: UIThread"
                                + " showDynamicView activity is null");
                        MosaicError error = new MosaicError(
                                103,
                                "showDynamicView activity is null");
                        notifyFailure(error);
                        return;
                    }

                    Application applicationRef = activityRef.get()instanceof Application
                            && activityRef != null
                            ? (Application) activityRef.get()
                            : null;
                    if (mosaicEngine == null || adModel == null) {
                        MosaicError error = new MosaicError(
                                104,
                                "engine is null!");
                        notifyFailure(error);
                        return;
                    }

                    // Loaders are keyed by position id and installed before createView, so the
                    // engine already has them when it builds the view.
                    ImageLoader imageLoader = new ImageLoader(adModel.getPosId());
                    VideoLoader videoLoader = new VideoLoader(adModel.getPosId());
                    mosaicEngine.setImageLoader(imageLoader);
                    mosaicEngine.setVideoLoader(videoLoader);

                    // A video view is created only when the ad has a video url; otherwise player
                    // stays null and the engine is offered null for video as well.
                    if (!TextUtils.isEmpty(adModel.getVideoUrl())) {
                        videoView = new TGHippyVideoView(applicationRef);
                    }
                    // Captured in a final local, so the provider returns this exact instance even
                    // if videoView changes later; the provider offers nothing but this player,
                    // with null for GL video, web view and download manager.
                    final DKVideoPlayer player = videoView;
                    // 向引擎提供视频播放器
                    mosaicEngine.setCustomAbilityProvider(
                            new DKCustomAbilityProvider() {
                                @Override
                                public DKVideoPlayer getDKVideoPlayer(Context context) {
                                    return player;
                                }

                                @Override
                                public DKGLVideoPlayer getDKGLVideoPlayer(Context context) {
                                    return null;
                                }

                                @Override
                                public DKWebView getDKWebView(Context context) {
                                    return null;
                                }

                                @Override
                                public DKDownloadManager getDownloadManager(Context context) {
                                    return null;
                                }
                            }
                    );

                    createView(mosaicEngine, container, activity);
                } catch (Throwable e) {
                    // Any throwable in this UI block is turned into error 120.
                    GDTLogger.e("MosaicUnifiedNativeAdController: show mosaic view error.", e);
                    MosaicError error = new MosaicError(
                            120, "unknown error!");
                    notifyFailure(error);
                }
            }
        });
    }

    /**
     * Builds the listener that will place the view and forward the results, then requests the view
     * on the UI thread.
     */
    private void createView(DKMosaicEngine mosaicEngine,
                            NativeAdContainer container, Activity activity) {
        DKEngine.OnViewCreateListener
                onViewCreateListener =
                new MosaicViewCreateListener(this, mosaicEngine, container);
        createViewOnUi(this.mosaicEngine, onViewCreateListener, container, activity);
    }

    private void createViewOnUi(final DKMosaicEngine mosaicEngine,
                                final DKEngine.OnViewCreateListener onViewCreateListener,
                                NativeAdContainer container, Activity activity) {
        // The caller already runs on the UI thread, so Activity.runOnUiThread runs this block
        // immediately instead of posting it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!ActivityUtil.isActivityAvailable(activityRef)
                            || activity == null || adModel == null) {
                        GDTLogger.i("MosaicUnifiedNativeAdController: "
                                + "init mosaicView error. activity is null");
                        MosaicError error = new MosaicError(
                                103,
                                "showDynamicView activity is null");
                        notifyFailure(error);
                        return;
                    }
                    Application applicationRef = activityRef.get()
                            instanceof Application && activityRef != null
                            ? (Application) activityRef.get()
                            : null;

                    // The request carries the activity as context, the target container and a
                    // parameter map; PKAT is "8" here, while initEngine sends "3".
                    DKEngine.CreateViewInfo createViewInfo = new DKEngine.CreateViewInfo();
                    createViewInfo.context = activity;
                    createViewInfo.container = container;

                    HashMap<String, String> meta = new HashMap<>();
                    meta.put(
                            "PKAN",
                            "explicit-ad-lgt");
                    meta.put(
                            "PKAT",
                            "8");
                    // Template id and ad info id fall back to empty strings, so the map does not
                    // hold null for them.
                    meta.put("PKTID",
                            !TextUtils.isEmpty(adModel.getTemplateId()) ? adModel.getTemplateId() : "");
                    // The version is looked up for the same module name that is sent as PKAN.
                    meta.put("PKDV",
                            DKBundleManager.getModuleVersion("explicit-ad-lgt"));
                    meta.put("PKAI",
                            !TextUtils.isEmpty(listener.getAdInfoId()) ? listener.getAdInfoId() : "");

                    createViewInfo.params = meta;
                    createViewInfo.onViewCreateListener = onViewCreateListener;
                    mosaicEngine.createView(createViewInfo);
                    FusionLog.i("MosaicUnifiedNativeAdController: ", "[MOSAIC] mosaicEngine.createView");
                } catch (Throwable e) {
                    GDTLogger.e("MosaicUnifiedNativeAdController: create view error.", e);
                    MosaicError error = new MosaicError(
                            120, "unknown error!");
                    notifyFailure(error);
                }
            }
        });
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Returns the existing engine without locking when one is set; otherwise it creates one under
     * engineLock and re-checks inside the lock, so a thread that waited there reuses an engine the
     * first thread produced. The calling thread waits on a latch for up to initTimeout ms, 5000 by
     * default. The result of await is ignored, so on timeout this returns whatever mosaicEngine
     * holds, usually null.
     */
    private DKMosaicEngine initEngine(String mModuleId, final Activity activity) {
        // Returns null without taking the lock when the context is gone; showMosaicView turns that
        // into error 104.
        if (!ActivityUtil.isActivityAvailable(activityRef)) {
            GDTLogger.i("MosaicUnifiedNativeAdController: init engine error. activity is null");
            return null;
        }
        Application applicationRef = activityRef.get() instanceof Application && activityRef != null
                ? (Application) activityRef.get()
                : null;

        if (mosaicEngine != null) {
            GDTLogger.i("MosaicUnifiedNativeAdController: engine exits.");
            return mosaicEngine;
        }
        synchronized (engineLock) {
            GDTLogger.i("MosaicUnifiedNativeAdController: initEngine");
            if (mosaicEngine != null) {
                return mosaicEngine;
            }
            final DKMosaicEngine engine = new DKMosaicEngine();
            HashMap<String, String> meta = new HashMap<>();


            // The creation map names the module and sets PKAT to "3"; in debug mode
            // applyDebugSettings adds PKIDM and turns on debug flags before createEngine is
            // called.
            meta.put("PKAN", "explicit-ad-lgt");
            meta.put("PKAT", "3");
            applyDebugSettings(engine, meta);
            // One count, released by whichever of the two initialization callbacks runs.
            final CountDownLatch latch = new CountDownLatch(1);

            try {
                engine.createEngine(applicationRef, meta, new OnCreateMosaicEngineListener() {
                    long startTime;

                    @Override
                    public void onWillCreateEngine() {
                        FusionLog.i("MosaicUnifiedNativeAdController: ", "preWarmMosaicEngine - onWillCreateEngine");
                    }

                    @Override
                    public void onSoLoadSuccess(int version) {
                        FusionLog.i("MosaicUnifiedNativeAdController: ", "preWarmMosaicEngine - onSoLoadSuccess :" + version);
                    }

                    @Override
                    public void onSoLoadFailed(int error) {
                        FusionLog.i("MosaicUnifiedNativeAdController: ", "preWarmMosaicEngine - onSoLoadFailed :" + error);
                    }

                    @Override
                    public void onSoLoadStart() {
                        FusionLog.i("MosaicUnifiedNativeAdController: ", "preWarmMosaicEngine - onSoLoadStart");
                    }

                    // Reports error 102 with the engine's code, clears the field and the lifecycle
                    // registration, then releases the waiting thread. That thread returns null and
                    // showMosaicView fails again with 104, but only the first failure to reach the
                    // UI thread still finds showCallback set.
                    @Override
                    public void onEngineInitializeError(int error) {
                        FusionLog.e("MosaicUnifiedNativeAdController: ", "preWarmMosaicEngine - onEngineInitializeError: " + error);
                        MosaicError err = new MosaicError(
                                102,
                                error, "engine initialize error!");
                        notifyFailure(err);
                        mosaicEngine = null;
                        unregisterActivityLifecycle();
                        latch.countDown();
                        ReportHelper.report(1600003, adModel);
                        StatReporter.report(
                                30098L,
                                getAdPosId(),
                                1L,
                                0L);

                    }

                    @Override
                    public void onEngineInitialized() {
                        FusionLog.i("MosaicUnifiedNativeAdController: ", "preWarmMosaicEngine - onEngineInitialized cost: " + (SystemClock.elapsedRealtime() - startTime) + "ms");
                        // mosaicEngine is assigned and lifecycle registration done before
                        // countDown, so the released thread returns the new engine; initHandlers
                        // runs only after the release.
                        mosaicEngine = engine;
                        registerActivityLifecycle(activity);
                        latch.countDown();
                        //Mosaic引擎初始化成功后，注册操作MethodHandler
                        initHandlers(engine, activity);

                        // 引擎创建成功上报
                        ReportHelper.report(1600002, adModel);
                        StatReporter.report(30097L,
                                getAdPosId(),
                                1L,
                                0L);
                    }
                });
                // The wait is bounded; an exception here or from createEngine leaves mosaicEngine
                // null.
                latch.await(initTimeout, TimeUnit.MILLISECONDS);// 配置超时时间
            } catch (Throwable e) {
                GDTLogger.e("MosaicUnifiedNativeAdController: init engine error.", e);
                mosaicEngine = null;
            }
        }
        return mosaicEngine;
    }

    /**
     * PKIDM ends up as "1", because the second put overwrites the first put with null.
     */
    private void applyDebugSettings(final DKMosaicEngine dkMosaicEngine, HashMap<String, String> params) {
        if (debuggable) {
            dkMosaicEngine.setDebugJs(true);
            dkMosaicEngine.setDebugTemplate(true);
            params.put("PKIDM", null);
            params.put(
                    "PKIDM",
                    "1");
            setDebugIpAddress();
        }

    }

    /**
     * Reacts only to events for hostActivity: a stop sends onSwitchBackground, a resume sends
     * onSwitchForeground only while paused is set, and a destroy runs clear. Registration needs
     * activityRef to hold an Application and otherwise returns without registering; any throwable
     * is logged by its message only.
     */
    private void registerActivityLifecycle(final Activity hostActivity) {
        GDTLogger.d("MosaicUnifiedNativeAdController: registerActivityLifecycle");
        try {
            if (!ActivityUtil.isActivityAvailable(activityRef)) {
                return;
            }
            Application applicationRef = activityRef.get() instanceof Application && activityRef != null
                    ? (Application) activityRef.get()
                    : null;
            if (applicationRef == null) {
                return;
            }
            // The null check ensures only one set of callbacks is registered even if this is
            // reached more than once.
            if (this.lifecycleCallbacks == null) {
                applicationRef.registerActivityLifecycleCallbacks(this.lifecycleCallbacks =
                        new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                                GDTLogger.d("MosaicUnifiedNativeAdController:"
                                        + " onActivityCreated, activity: " + activity);
                            }

                            @Override
                            public void onActivityStarted(Activity activity) {
                                GDTLogger.d("MosaicUnifiedNativeAdController:"
                                        + " onActivityStarted, activity: " + activity);
                            }

                            @Override
                            public void onActivityResumed(Activity activity) {
                                GDTLogger.d("MosaicUnifiedNativeAdController: onActivityResumed"
                                        + ", activity: " + activity + ", ref: " + hostActivity);
                                // The engine is read into a local because clear may set the field
                                // to null on another thread.
                                DKMosaicEngine engine = mosaicEngine;
                                if (activity.equals(hostActivity)
                                        && engine != null && paused) {
                                    engine.sendEvent(
                                            "onSwitchForeground",
                                            null);
                                }
                            }

                            @Override
                            public void onActivityPaused(Activity activity) {
                                GDTLogger.d("MosaicUnifiedNativeAdController: onActivityPaused"
                                        + ", activity: " + activity + ", ref: " + hostActivity);
                            }

                            @Override
                            public void onActivityStopped(Activity activity) {
                                GDTLogger.d("MosaicUnifiedNativeAdController: onActivityStopped"
                                        + ", activity: " + activity + ", ref: " + hostActivity);
                                DKMosaicEngine engine = mosaicEngine;
                                if (activity.equals(hostActivity)
                                        && engine != null) {
                                    engine.sendEvent(
                                            "onSwitchBackground",
                                            null);
                                }
                            }

                            @Override
                            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                            }

                            @Override
                            public void onActivityDestroyed(Activity activity) {
                                GDTLogger.d("MosaicUnifiedNativeAdController: onActivityDestroyed"
                                        + ", activity: " + activity + ", ref: " + hostActivity);
                                // Destroying the host activity ends the ad's lifetime through
                                // clear.
                                if (activity.equals(hostActivity)) {
                                    clear();
                                }
                            }
                        });
            }
        } catch (Throwable t) {
            GDTLogger.e(t.getMessage());
        }
    }

    /**
     * Builds the four method handlers with the current listener and registers them on the engine
     * in image, show, close, data order. A show signal from the template reaches deliverCallback
     * and a close request removes the view; the close handler also asks this controller, through
     * hasContainerView, whether a view is present.
     */
    private void initHandlers(DKMosaicEngine mosaicEngine, Activity activity) {
        if (mosaicEngine != null) {
            imageMethodHandler = new ImageMethodHandler(listener);
            showMethodHandler = new ShowMethodHandler(listener, new ShowMethodHandler.ShowListener() {
                @Override
                public void onShow() {
                    deliverCallback();
                }
            });
            closeMethodHandler = new CloseMethodHandler(listener, new CloseMethodHandler.CloseListener() {
                @Override
                public void onClose() {
                    GDTLogger.d("MosaicUnifiedNativeAdController: closeUnifiedNative");
                    removeView();
                }
            });
            closeMethodHandler.containerChecker = this;

            dataMethodHandler = new DataMethodHandler(listener);

            mosaicEngine.registerMethodHandler(imageMethodHandler);
            mosaicEngine.registerMethodHandler(showMethodHandler);
            mosaicEngine.registerMethodHandler(closeMethodHandler);
            mosaicEngine.registerMethodHandler(dataMethodHandler);
        }
    }


    /**
     * showCallback and activityRef are stored before validation, so error 101 for an unavailable
     * context or an empty module id still reaches the callback. Engine and view work then runs on
     * the executor, and the timeout task is posted right after it is submitted.
     */
    public void show(WeakReference<Context> activity,
                     final String moduleId,
                     MosaicShowCallback callback, final NativeAdContainer container,
                     final Activity mActivity) {
        GDTLogger.i("MosaicUnifiedNativeAdController: show");
        this.showCallback = callback;
        this.activityRef = activity;
        if (!ActivityUtil.isActivityAvailable(activity) || TextUtils.isEmpty(moduleId)) {
            GDTLogger.w("MosaicUnifiedNativeAdController: activity is null or data is null");
            MosaicError error = new MosaicError(
                    101, "init input params error!");
            notifyFailure(error);
            return;
        }
        ExecutorManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                showMosaicView(moduleId, container, mActivity);
            }
        });

        if (mainHandler != null) {
            // The delay reads loadHippyViewTimeout again, default 5000 ms, separately from the
            // initTimeout value read in the constructor.
            mainHandler.postDelayed(initTimeoutTask,
                    ConfigManager2.getInt("loadHippyViewTimeout", 5000));
        }
    }


    /**
     * 通知上游失败
     *
     * @param error 错误信息
     */
    private void notifyFailure(final MosaicError error) {
        // Cancels the timeout, then on the UI thread gives the callback its single onShowFailed
        // and tears everything down with clear. Codes used in this class: 100 timeout, 101 bad
        // input, 102 engine init error, 103 activity unavailable, 104 no engine, 105 view not
        // created, 106 view init error, 120 unexpected throwable.
        GDTLogger.i("MosaicUnifiedNativeAdController: notifyShowFailure");
        if (mainHandler != null) {
            mainHandler.removeCallbacks(initTimeoutTask);
        }
        DynamicUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showCallback != null) {
                    showCallback.onShowFailed(error);
                    showCallback = null;
                }
                clear();
            }
        });
    }

    /**
     * Holds the controller, the engine it was built for and the target container, and writes the
     * controller's fields directly when the engine reports a view.
     */
    private static class MosaicViewCreateListener implements DKEngine.OnViewCreateListener {
        final MosaicUnifiedNativeAdController controller;
        final DKMosaicEngine engine;
        final NativeAdContainer container;
        long startTime;

        public MosaicViewCreateListener(MosaicUnifiedNativeAdController controller,
                                        DKMosaicEngine engine,
                                        NativeAdContainer container) {
            this.controller = controller;
            this.engine = engine;
            this.container = container;
        }

        private JsContext getJsContextOf(DKMosaicEngine mosaicEngine) {
            // A null engine or a null JsEngine yields null, and onViewCreate then skips attaching.
            if (mosaicEngine == null) {
                return null;
            }
            JsEngine jsEngine = mosaicEngine.getJsEngine();
            return jsEngine != null ? jsEngine.getModules() : null;
        }

        @Override
        public boolean onInterceptViewCreate(View view, int result, Runnable runnable) {
            // Returns false for every view.
            return false;
        }

        @Override
        public void onViewCreate(final View view, int result) {
            FusionLog.i("MosaicUnifiedNativeAdController: ", "[MOSAIC] onViewCreate view: " + view + ", code:" + result);
            // Accepts the view only when it is non-null and the result is 9000; anything else
            // becomes error 105. On success the controller records the view and JsContext, hands
            // the view to the close and image handlers, and attaches itself for AdEvent delivery
            // before the view is placed.
            if (view != null
                    && result == 9000) {
                controller.containerView = view;
                controller.jsContext = getJsContextOf(engine);
                if (controller.closeMethodHandler != null) {
                    controller.closeMethodHandler.containerView = view;
                }
                if (controller.imageMethodHandler != null) {
                    controller.imageMethodHandler.setContainerView(view);
                }
                if (controller.jsContext != null) {
                    controller.jsContext.attach(controller);
                }

                // Placement runs on the UI thread: the view is detached from any earlier parent,
                // added, and the container made visible and laid out again. Exposure checking
                // starts only after that, so it tracks the attached view.
                DynamicUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first removal covers the container itself being the parent and the
                        // second any other parent, so addView never receives a view that still has
                        // a parent, which Android rejects.
                        if (view.getParent() != null) {
                            container.removeView(view);

                        }
                        ViewUtil.removeFromParent(view);
                        container.addView(view);
                        container.setVisibility(View.VISIBLE);

                        container.requestLayout();
                        MosaicViewCreateListener.this.controller.startExposureCheck();
                    }
                });
            } else {
                MosaicError error = new MosaicError(
                        105, "view create error!");
                controller.notifyFailure(error);
            }
        }

        @Override
        public void onViewCreateStart() {
            // Records the start of view creation using the elapsed-realtime clock.
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onViewInitialized() {
            FusionLog.i("MosaicUnifiedNativeAdController: ", "[MOSAIC] onViewInitialized");
            // View initialization is reported as 1600004 with stat 30099, then onShow is
            // delivered.
            ReportHelper.report(1600004, controller.adModel);
            StatReporter.report(30099L,
                    controller.getAdPosId(),
                    1L,
                    0L);
            controller.deliverCallback();
        }

        @Override
        public void onViewInitializeError(int error) {
            FusionLog.e("MosaicUnifiedNativeAdController: ", "[MOSAIC] onViewInitializeError: " + error);
            MosaicError err = new MosaicError(
                    106, error, "on view initialize error!");
            // Reported as 1600005 with stat 30100, then the show fails with 106 carrying the
            // engine's code.
            ReportHelper.report(1600005, controller.adModel);
            StatReporter.report(30100L,
                    controller.getAdPosId(),
                    1L,
                    0L);

            controller.notifyFailure(err);
        }

        @Override
        public void onViewLoadComplete() {
            // Only logs; success has already been signalled through onViewInitialized.
            FusionLog.i("MosaicUnifiedNativeAdController: ", "[MOSAIC] onViewLoadComplete");
        }
    }

    public ExposureChecker getExposureChecker() {
        // Null when the controller was built without an ad model.
        return exposureChecker;
    }
}
