/*
 * Hosts a splash ad that a dynamic Mosaic engine renders, and turns the engine's JS calls and
 * failures into SplashAdControl callbacks and SplashEventReporter reports. showAd checks for an
 * order and calls loadEngine. loadEngine gets an engine from FusionDynamicManager, installs the
 * loaders, two method handlers and a player provider, then has createMosaicView post createView
 * with this view as the container. Once a view exists, this class joins the engine's JsContext so
 * that onEvent receives failures. The renderFinished flag, set by the AdCommon handler, decides
 * whether a later JS failure ends the ad with -2 or is only reported. destroyEngine undoes the
 * registrations on the main thread.
 */
package ad.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.ams.dsdk.core.DKCustomAbilityProvider;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.download.DKDownloadManager;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.dsdk.view.video.DKVideoPlayer;
import com.tencent.ams.dsdk.view.video.VideoLoader;
import com.tencent.ams.dsdk.view.video.glvideo.DKGLVideoPlayer;
import com.tencent.ams.fusion.service.splash.model.SplashOrder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.jsbridge.JsEngine;

import util.JsonUtils;
import util.FusionLog;

import mosaic.AdEvent;
import mosaic.JsContext;
import mosaic.JsEventListener;
import mosaic.ImageSupport.ImageLoaderHolder;

/**
 * The class is both the container that the engine draws into and the JsEventListener that onEvent
 * serves.
 */
public class SplashAdDynamicView extends FrameLayout implements JsEventListener {
    // 引擎容器
    public DKMosaicEngine mosaicEngine;
    // js 事件监听容器
    public JsContext eventListener;
    // 开屏广告控制事件回调
    public final SplashAdControl listener;
    // 外部传入的参数
    public final SplashViewParams adParams;
    // 是否渲染完成（onRenderFinish）
    public boolean renderFinished;

    /**
     * Only stores the params and the callback; nothing loads until showAd is called. Either may be
     * null, and most later uses check for that first.
     */
    public SplashAdDynamicView(Context context, SplashViewParams adParams, SplashAdControl listener) {
        super(context);
        this.listener = listener;
        this.adParams = adParams;
    }

    /**
     * Returns null until onInitSuccess has stored an engine, and stays null if init fails.
     */
    public DKMosaicEngine getEngine() {
        return mosaicEngine;
    }

    /**
     * Wraps createMosaicView with a listener that times view creation from onViewCreateStart and
     * reports start, success and failure. When a view is created, it hooks this class into the
     * engine's JsContext. Inside the listener, mosaicEngine means this parameter, not the field,
     * because the field is set only after this call returns.
     */
    public final void setViewCreateListener(DKMosaicEngine mosaicEngine) {
        createMosaicView(mosaicEngine, new DKEngine.OnViewCreateListener() {
            // 起始时间，用来计算dsdk加载的时间
            private long startTime;

            @Override
            public void onViewCreate(View view, int engineCode) {
                FusionLog.info("SplashAdDynamicView", "[MOSAIC] onViewCreate view: " + view + ", code:" + engineCode);
                // view 创建成功
                if (view != null) {
                    // The JsContext is looked up only after a view exists. If the engine has no
                    // JsEngine or no context, this view is not added as a listener, so onEvent
                    // gets none of this engine's failures.
                    eventListener = resolveJsContext(mosaicEngine);
                    if (eventListener != null) {
                        eventListener.addEventListener(SplashAdDynamicView.this);
                    }
                } else {
                    // 业务错误码上报
                    SplashEventReporter.reportViewCreateFailed(adParams != null ? adParams.order : null, engineCode, SystemClock.elapsedRealtime() - startTime);
                    // A null view is reported with the engine's code, but the callback gets -3,
                    // posted to the main thread, rather than engineCode.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(-3);
                            }
                        }
                    });
                }
            }

            @Override
            public boolean onInterceptViewCreate(View view, int engineCode, Runnable runnable) {
                // Returns false without running or keeping the given runnable.
                return false;
            }

            @Override
            public void onViewLoadComplete() {
                FusionLog.info("SplashAdDynamicView", "[MOSAIC] onViewLoadComplete");
            }

            /**
             * View 开始创建
             */
            @Override
            public void onViewCreateStart() {
                startTime = SystemClock.elapsedRealtime();
                // 上报dsdk初始化开始
                SplashEventReporter.reportViewCreateStart(adParams != null ? adParams.order : null);
            }

            /**
             * 初始化失败回调
             */
            @Override
            public void onViewInitializeError(final int code) {
                // The engine's code is passed unchanged to onError on the main thread.
                // createMosaicView also calls this method, directly and with -4, when there is no
                // order.
                FusionLog.warn( "SplashAdDynamicView", "[MOSAIC] onViewInitializeError: " + code);
                // 业务错误码上报
                SplashEventReporter.reportViewCreateFailed(adParams != null ? adParams.order : null, code, SystemClock.elapsedRealtime() - startTime);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(code);
                        }
                    }
                });
            }

            /**
             * 初始化成功回调
             */
            @Override
            public void onViewInitialized() {
                FusionLog.info("SplashAdDynamicView", "[MOSAIC] onViewInitialized");
                // 上报dsdk初始化成功
                SplashEventReporter.reportViewInitialized(adParams != null ? adParams.order : null, SystemClock.elapsedRealtime() - startTime);
            }
        });
    }

    /**
     * Goes from engine to JsEngine to JsContext and returns null if any step is null, so callers
     * need only one null check.
     */
    private JsContext resolveJsContext(DKMosaicEngine dkMosaicEngine) {
        JsContext context = null;
        if (dkMosaicEngine != null) {
            JsEngine jsEngine = dkMosaicEngine.getJsEngine();
            if (jsEngine != null) {
                context = jsEngine.getJsContext();
            }
        }
        return context;
    }

    /**
     * Builds a CreateViewInfo with this view as the container and a string map of ad parameters.
     * It then posts createView to the main looper, so this method returns before the engine
     * starts. With no order, it reports -4 at once through the listener's onViewInitializeError
     * and stops.
     */
    public final void createMosaicView(DKMosaicEngine mosaicEngine, DKEngine.OnViewCreateListener onViewCreateListener) {
        SplashOrder ad = adParams != null ? adParams.order : null;
        if (ad == null) {
            onViewCreateListener.onViewInitializeError(-4);
            return;
        }

        final DKEngine.CreateViewInfo createViewInfo = new DKEngine.CreateViewInfo();
        createViewInfo.context = this.getContext();
        // 广告所在的容器
        createViewInfo.container = this;
        // 广告参数
        Map<String, String> params = new HashMap<>();
        params.put("PKAN", "GDTTangramSplash-mosaic");
        params.put("PKAT", "3");
        // The template id and the ad info fall back to FusionConfig values when they are null or
        // empty. For example, an order with no template id sends FusionConfig.getPosId() under
        // PKTID.
        params.put("PKTID", !TextUtils.isEmpty(ad.getTemplateId()) ? ad.getTemplateId() : FusionConfig.getPosId());
        // The module version has no fallback, unlike its two neighbours; a HashMap accepts a null
        // value here.
        params.put("PKDV", ad.getModuleVersion());
        params.put("PKAI", !TextUtils.isEmpty(ad.getAdInfo()) ? ad.getAdInfo() : FusionConfig.getEngineVersion());
        params.put("PKJFP", FusionConfig.getTraceId());
        params.put("PKTAP", FusionConfig.getClickId());
        createViewInfo.params = params;
        createViewInfo.onViewCreateListener = onViewCreateListener;
        // The runnable uses the engine passed in as a parameter, so it does not depend on the
        // field having been set yet.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mosaicEngine.createView(createViewInfo);
                FusionLog.info("SplashAdDynamicView", "[MOSAIC] mosaicEngine.createView");
            }
        });
    }

    /**
     * Teardown is posted to the main looper. Posts run in order, so it runs after a createView
     * that createMosaicView posted earlier. If the field is still null because init has not
     * succeeded, only the JsContext removal can happen.
     */
    public void destroyEngine() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mosaicEngine != null) {
                    mosaicEngine.onDestroy();
                    mosaicEngine.unregisterMethodHandler(splashMethodHandler);
                    // The same handler instances that onInitSuccess registered are unregistered
                    // here, which is why the handlers are kept in final fields.
                    mosaicEngine.unregisterMethodHandler(commonMethodHandler);
                }
                if (eventListener != null) {
                    eventListener.removeEventListener(SplashAdDynamicView.this);
                }
            }
        });
    }

    public final void loadEngine() {
        // The failure code from the manager goes to onError unchanged, posted to the main thread.
        FusionDynamicManager.getInstance().initEngine(getContext(), new FusionDynamicManager.InitCallback() {
            @Override
            public void onInitFailed(int i) {
                FusionLog.warn("SplashAdDynamicView", "createDynamicView fail: onEngineGetFailed（" + i + ")");
                // mosaic引擎初始化失败
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(i);
                        }
                    }
                });
            }

            @Override
            public void onInitSuccess(DKMosaicEngine dkMosaicEngine) {
                // A null engine is reported as -6. Here onError is called directly rather than
                // posted, unlike the other error paths.
                if (dkMosaicEngine == null) {
                    FusionLog.error("SplashAdDynamicView", "onInitSuccess but engine is null");
                    if (listener != null) {
                        listener.onError(-6);
                    }
                    return;
                }

                // The loaders and handlers are installed before setViewCreateListener asks for a
                // view.
                if (adParams != null) {
                    dkMosaicEngine.setImageLoader(adParams.imageLoader);
                    dkMosaicEngine.setVideoLoader(adParams.videoLoader);
                }

                dkMosaicEngine.registerMethodHandler(splashMethodHandler);
                dkMosaicEngine.registerMethodHandler(commonMethodHandler);

                // Only the video player comes from adParams; the GL player and the download
                // manager are always null.
                dkMosaicEngine.setCustomAbilityProvider(new DKCustomAbilityProvider() {
                    @Override
                    public DKVideoPlayer getDKVideoPlayer(Context context) {
                        return adParams != null ? adParams.videoPlayer : null;
                    }

                    @Override
                    public DKGLVideoPlayer getDKGLVideoPlayer(Context context) {
                        return null;
                    }

                    @Override
                    public DKDownloadManager getDownloadManager(Context context) {
                        return null;
                    }
                });

                // 创建动态 View
                setViewCreateListener(dkMosaicEngine);
                // 持有 DKMosaicEngine 对象
                mosaicEngine = dkMosaicEngine;
            }
        });
    }

    /**
     * Only the four failure events are handled, and their effect depends on renderFinished. Before
     * onRenderFinish, for example on an onJsEvaluateFailed, the callback gets onError(-2). After
     * it, the callback gets onJSHandlerError and the error is reported as -5. Other event names
     * are ignored.
     */
    @Override
    public void onEvent(AdEvent adEvent) {
        // The check and the calls below use this local copy of the callback field.
        SplashAdControl listener = this.listener;
        if (adEvent == null || listener == null) {
            FusionLog.error("SplashAdDynamicView", " onEvent return mosaicEvent == null || listener == null");
            return;
        }

        String eventName = adEvent.getEventName();
        switch (eventName) {
            case "onJsEngineInitFailed":
            case "onJsEvaluateFailed":
            case "onInjectPropFailed":
            case "onCallJsFunctionFailed":
                if (renderFinished) {
                    listener.onJSHandlerError();
                    // 业务错误码上报
                    SplashEventReporter.reportError(adParams.order, -5);
                } else {
                    listener.onError(-2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * render 初始化结束事件
     */
    public final DKMethodHandler commonMethodHandler = new DKMethodHandler() {
        @Override
        public String getModuleId() {
            // Calls for the AdCommon module are sent to this handler.
            return "AdCommon";
        }

        @Override
        public boolean invoke(DKEngine dkEngine, String s, JSONObject jsonObject, Callback callback) throws Exception {
            if (TextUtils.isEmpty(s)) {
                return false;
            }
            FusionLog.info("SplashAdDynamicView", "js invoke: " + s);
            boolean isDispatched = false;
            HashMap<String, Object> response = null;
            switch (s) {
                // view 创建结束
                case "onRenderFinish":
                    isDispatched = true;
                    // 防止多次回调
                    if (!renderFinished) {
                        renderFinished = true;

                        // With no params, the flag is already set, so the callback gets
                        // onFailure(-1) and then onResult(null) because isDispatched is true. The
                        // callback's onRenderFinish is never called for that render.
                        if (jsonObject != null) {
                            // A missing cost field is reported as 0 ms.
                            int time = JsonUtils.optInt(jsonObject, "cost", 0);
                            // 通知广告渲染结束
                            if (listener != null) {
                                listener.onRenderFinish();
                            }
                            // 业务耗时上报
                            SplashEventReporter.reportRenderFinish(adParams != null ? adParams.order : null, time);
                        } else {
                            if (callback != null) {
                                callback.onFailure(-1, "invalid params");
                            }
                        }
                    }
                    break;
                default:
                    if (callback != null) {
                        // Unknown names get onFailure(-2). isDispatched stays false, so no
                        // onResult follows.
                        callback.onFailure(-2, "unknown method: " + s);
                    }
                    break;
            }

            // response is never filled in this handler, so onResult always gets null.
            if (isDispatched && callback != null) {
                callback.onResult(response);
            }


            return false;
        }
    };

    /**
     * 回调给广告容器的事件
     */
    public final DKMethodHandler splashMethodHandler = new DKMethodHandler() {
        @Override
        public String getModuleId() {
            // Calls for the SplashAd module are sent to this handler.
            return "SplashAd";
        }

        @Override
        public boolean invoke(DKEngine dkEngine, String method, JSONObject jsonObject, Callback callback) throws Exception {
            if (TextUtils.isEmpty(method)) {
                return false;
            }
            FusionLog.info("SplashAdDynamicView", "js invoke: " + method);
            boolean isDispatched = false;
            HashMap<String, Object> response = null;
            switch (method) {
                // 广告跳转点击
                case "clickAd":
                    if (jsonObject != null) {
                        isDispatched = true;
                        // 点击手势类型
                        int type = JsonUtils.optInt(jsonObject, "gestureType", 1);
                        // The coordinates are read as ints and widened to float; for example,
                        // startX 240 becomes 240.0f.
                        float clickPointX = JsonUtils.optInt(jsonObject, "startX", 0);
                        float clickPointY = JsonUtils.optInt(jsonObject, "startY", 0);
                        // 广告点击事件
                        if (listener != null) {
                            listener.onAdJump(type, clickPointX, clickPointY);
                        }
                        // 业务广告跳转上报
                        SplashEventReporter.reportAdClick(adParams != null ? adParams.order : null, type);
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1, "invalid params");
                        }
                    }
                    break;
                // 跳过点击
                case "skipAd":
                    if (jsonObject != null) {
                        boolean isUserSkip = JsonUtils.getBoolean(jsonObject, "isUserSkip");
                        int type = JsonUtils.getInt(jsonObject, "type");
                        if (listener != null) {
                            // isDispatched is set only when there is a callback target, but the
                            // skip is reported even without one, and the method then returns
                            // false.
                            isDispatched = true;
                            listener.onAdSkipped(isUserSkip, type);
                        }
                        // 业务跳过上报
                        SplashEventReporter.reportAdSkip(adParams != null ? adParams.order : null, isUserSkip);
                    }
                    break;
                // 视频静音状态变化
                case "videoMuteChanged":
                    if (jsonObject != null && listener != null) {
                        isDispatched = true;
                        // The volume is read through optInt, with a default of 0, and widened to
                        // float before it is passed on.
                        float iOSJSBizVolume = JsonUtils.optInt(jsonObject, "volume", 0);
                        listener.onVideoMuteChanged(iOSJSBizVolume);
                    }
                    break;
                // 获取定时器时间
                case "getTimerIntervalMs":
                    if (listener != null) {
                        isDispatched = true;
                        response = new HashMap<>();
                        // 定时器间隔时间（ms）
                        response.put("timer_interval_ms", listener.getTimerIntervalMs());
                    }
                    break;
                // These three names are known but ignored: there is no callback and the result is
                // false, whereas unknown names get onFailure(-2).
                case "voiceButtonOrigin":
                case "defaultAdIconOrigin":
                case "reportDp3":
                    break;
                // 获取时间
                case "timeLife":
                    if (listener != null) {
                        isDispatched = true;
                        response = new HashMap<>();
                        // 开屏保留时间
                        response.put("time_life", listener.getTimeLife());
                    }
                    break;
                // canShowFreeMode
                case "canShowFreeMode":
                    if (listener != null) {
                        isDispatched = true;
                        response = new HashMap<>();
                        response.put("canShowFreeMode", listener.canShowFreeMode());
                    }
                    break;
                // 获取底部安全区域高度
                case "getBottomSafeAreaHeight":
                    if (listener != null) {
                        isDispatched = true;
                        response = new HashMap<>();
                        // 底部安全禁区高度
                        response.put("bottomSafeAreaHeight", listener.getBottomSafeAreaHeight());
                    }
                    break;
                // 是否显示跳过按钮
                case "showCustomSkipButton":
                    if (listener != null) {
                        isDispatched = true;
                        response = new HashMap<>();
                        // js_timer defaults to false when absent.
                        boolean jsTimer = JsonUtils.optBoolean(jsonObject, "js_timer", false);
                        // 是否显示Js自制跳过按钮
                        response.put("show_custom_skip", listener.canShowCustomSkipButton(jsTimer));
                    }
                    break;
                // 视频播放器事件变化
                case "videoPlayerEventChange":
                    if (jsonObject != null && listener != null) {
                        isDispatched = true;
                        int state = JsonUtils.optInt(jsonObject, "eventType", 0);
                        listener.onVideoPlayerEventChange(state);
                    }
                    break;
                // 是否显示自定义广告标
                case "showCustomAdIcon":
                    if (listener != null) {
                        isDispatched = true;
                        response = new HashMap<>();
                        response.put("show_custom_ad_icon", listener.canShowCustomAdIcon());
                    }
                    break;
                // 是否显示自定义 wifi 预加载提示
                case "showCustomWifiPreload":
                    if (listener != null) {
                        isDispatched = true;
                        response = new HashMap<>();
                        response.put("show_custom_wifi_preload", listener.canShowCustomWifiPreload());
                    }
                    break;
                // 声音按钮点击
                case "voiceButtonClick":
                    if (listener != null) {
                        isDispatched = true;
                        response = new HashMap<>();
                        response.put("is_video_mute_before_click", listener.handleVoiceButtonClick());
                    }
                    break;
                // 视频是否可播放
                case "isVideoPlayable":
                    if (jsonObject != null && listener != null) {
                        isDispatched = true;
                        // A missing url or md5 is passed on as an empty string.
                        String videoUrl = JsonUtils.optString(jsonObject, "video_url", "");
                        String videoMd5 = JsonUtils.optString(jsonObject, "video_md5", "");
                        response = new HashMap<>();
                        response.put("is_video_playable", listener.isVideoPlayable(videoUrl, videoMd5));
                    }
                    break;
                // 是否显示视频声音按钮
                case "showVideoVoiceButton":
                    if (listener != null) {
                        isDispatched = true;
                        response = new HashMap<>();
                        response.put("show_video_voice_button", listener.canShowVideoVoiceButton());
                    }
                    break;
                // 定时器回调
                case "timerTick":
                    if (jsonObject != null && listener != null) {
                        isDispatched = true;
                        // A missing time_left is passed on as 0.
                        int timeLeft = JsonUtils.optInt(jsonObject, "time_left", 0);
                        listener.onTimerTick(timeLeft);
                    }
                    break;
                // 是否显示自定义声音按钮
                case "showCustomVoiceButton":
                    if (listener != null) {
                        isDispatched = true;
                        response = new HashMap<>();
                        response.put("show_custom_voice_button", listener.canShowCustomVoiceButton());
                    }
                    break;
                // 降级
                case "downgrade":
                    // The callback is told to downgrade, but isDispatched stays false, so JS gets
                    // no result and the method returns false.
                    if (listener != null) {
                        listener.onDowngrade();
                    }
                    break;
                default:
                    if (callback != null) {
                        callback.onFailure(-2, "unknown method: " + method);
                    }
                    break;
            }
            // This is the only path that returns true.
            if (isDispatched) {
                if (callback != null) {
                    callback.onResult(response);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 外部启动广告入口
     */
    public void showAd() {
        // The order is checked before any engine work. Without one, the callback gets -1 and
        // loadEngine is never called.
        if (adParams == null || adParams.order == null) {
            FusionLog.warn("SplashAdDynamicView", "showSplashAd fail: no ad");
            if (listener != null) {
                listener.onError(-1);
            }
            return;
        }

        loadEngine();
    }

    /**
     * A plain holder of inputs. The order is required by showAd and createMosaicView, while the
     * loaders and the video player are handed to the engine in onInitSuccess.
     */
    public static class SplashViewParams {
        // 开屏标记
        public String tag;
        // 广告位
        public String adId;
        // 开屏广告数据
        public SplashOrder order;
        // 图片加载器
        public ImageLoaderHolder imageLoader;
        // 视频加载器
        public VideoLoader videoLoader;
        // 视频播放器
        public DKVideoPlayer videoPlayer;

    }
}
