/*
 * Shows a rewarded-ad page rendered by a dynamic Hippy-based engine inside a host Activity. show()
 * stores the listener and activity, puts a loading spinner on screen and starts a timeout on the
 * main thread. It then hands off to a background executor, which creates the engine (blocking
 * until its init callback or a timeout) and asks it to build the view on the UI thread. Success
 * runs through onViewCreate and onViewInitialized to notifyShowFinished; each failure goes to
 * notifyShowFailure, which reports once and tears down through clear(). setRewardParams should
 * come before show, because the method handlers copy rewardParams when the engine is built and,
 * outside debug, a created view is rejected without it.
 */
package com.qq.e.comm.plugin.tangramrewardvideo.dynamic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qq.e.comm.plugin.base.ad.model.SdkInfoHolder;
import com.qq.e.comm.plugin.config.ConfigManager2;
import com.qq.e.comm.plugin.device.ActivityUtil;
import com.qq.e.comm.plugin.device.DebugUtil;
import com.qq.e.comm.plugin.device.DeviceScreen;
import com.qq.e.comm.plugin.device.ExecutorManager;
import com.qq.e.comm.plugin.device.ViewUtil;
import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.error.ShowError;
import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.handler.CloseMethodHandler;
import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.handler.HippyMethodHandler;
import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.handler.ShowMethodHandler;
import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.model.RewardParams;
import com.qq.e.comm.plugin.tangramrewardvideo.dynamic.model.ShowListener;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.core.hippy.DKHippyEngine;
import com.tencent.ams.dsdk.utils.DynamicUtils;
import com.tencent.mtt.hippy.HippyEngine;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One instance serves one show at a time; all per-show state lives in the fields below and is
 * reset by clear().
 */
public class DKRewardedController {
    /**
     * Gets at most one outcome per show: every notify path calls it and then sets it to null, so a
     * later success or failure finds null and is dropped.
     */
    private ShowListener showListener;
    /**
     * Held weakly so the controller does not keep the host Activity alive; getActivity() returns
     * null once it is collected.
     */
    private WeakReference<Activity> activityRef;
    private RewardParams rewardParams;
    /**
     * Assigned only when onViewCreate accepts a view; also passed as the container for the next
     * createView call.
     */
    private View hippyView;
    /**
     * Volatile because it is written on the executor thread and in engine callbacks, and read on
     * the main thread by the lifecycle callbacks and the sendEvent methods.
     */
    private volatile DKEngine engine;
    private ShowMethodHandler showHandler;
    private CloseMethodHandler closeHandler;
    private HippyMethodHandler hippyMethodHandler;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Zero-length array used only as the monitor for the double-checked engine creation in
     * initEngine.
     */
    private final byte[] engineLock = new byte[0];
    /**
     * When true, debug init params are set, the real-time bundle fetch is skipped, and a view is
     * accepted even without rewardParams.
     */
    private boolean debugEnable;
    private View loadingView;
    /**
     * Milliseconds the executor thread waits for engine init in initEngine; read once here with a
     * default of 5000.
     */
    private long loadViewTimeout;
    /**
     * Chooses which lifecycle callback stops the engine: onActivityPaused when true,
     * onActivityStopped when false, so only one of the two acts.
     */
    private boolean actOnPauseEventSend;
    /**
     * Posted by show() and cancelled by notifyShowFinished, notifyShowFailure and clear; if it
     * runs first, the show fails with code 100 and everything is torn down.
     */
    private final Runnable initTimeoutTask = new Runnable() {
        @Override
        public void run() {
            GDTLogger.w("DKRewardedController: init timeout.");
            ShowError showError = new ShowError(100, "hippy init timeout!");
            notifyShowFailure(showError);
        }
    };
    /**
     * Bound to the main looper so the timeout runs on the UI thread whichever thread called
     * show().
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Config is read once per controller, so a changed config only affects controllers created
     * afterwards.
     */
    public DKRewardedController() {
        activityRef = null;
        showListener = null;
        engine = null;
        hippyView = null;
        lifecycleCallbacks = null;
        GDTLogger.i("DKRewardedController: DKRewardedAdController, thread: " + Thread.currentThread() + ", isMainThread: " + (Looper.getMainLooper() == Looper.myLooper()));
        debugEnable = DebugUtil.isDebugMode() || ConfigManager2.isEnabled("hippyEngineDebugEnable", 0, 1);
        loadViewTimeout = ConfigManager2.getInt("loadHippyViewTimeout", 5000);
        actOnPauseEventSend = ConfigManager2.isEnabled("hippyActOnPauseEventSend", 1, 1);
    }

    /**
     * Null before the first show() or after the Activity has been collected.
     */
    private Activity getActivity() {
        if (null == activityRef) {
            return null;
        }
        return activityRef.get();
    }

    /**
     * Needs a live Activity to reach the Application; if the Activity is already gone, it neither
     * unregisters nor clears lifecycleCallbacks.
     */
    private void unregisterActivityLifecycle() {
        GDTLogger.d("DKRewardedController: unregisterActivityLifecycle");
        Activity activity = getActivity();
        Application application = null;
        if (null != activity) {
            application = activity.getApplication();
        }
        if (null != application && null != lifecycleCallbacks) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    /**
     * Builds a centred vertical column: a 34dp progress bar with a 14dp white text label 10dp
     * below it. Returns null when there is no Activity.
     */
    private View createLoadingView() {
        Activity activity = getActivity();
        if (null == activity) {
            return null;
        }
        LinearLayout outLayout = new LinearLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        outLayout.setOrientation(LinearLayout.VERTICAL);
        outLayout.setLayoutParams(params);
        outLayout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(activity);
        int progressSizePx = DeviceScreen.dpToPx(activity, 34);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSizePx, progressSizePx);
        progressBar.setLayoutParams(progressParams);
        outLayout.addView(progressBar);
        TextView textView = new TextView(activity);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DeviceScreen.dpToPx(activity, 10);
        textView.setLayoutParams(textParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.WHITE);
        textView.setText("努力加载中");
        outLayout.addView(textView);
        return outLayout;
    }

    /**
     * Any earlier loading view is removed first so only one is tracked in loadingView.
     */
    private void showLoading() {
        GDTLogger.i("DKRewardedController: showLoading");
        final Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        removeLoadingView();
        DynamicUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingView = createLoadingView();
                    ViewUtil.removeFromParent(loadingView);
                    // Replaces the Activity's whole content with the spinner; onViewCreate later
                    // replaces it again with the engine's view.
                    activity.setContentView(loadingView);
                } catch (Throwable t) {
                    GDTLogger.e(t.getMessage());
                }
            }
        });
    }

    /**
     * Runs on the UI thread because it detaches a view, and it clears the field so a later call
     * has nothing left to remove.
     */
    private void removeLoadingView() {
        DynamicUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GDTLogger.i("DKRewardedController: removeLoadingView");
                ViewUtil.removeFromParent(loadingView);
                loadingView = null;
            }
        });
    }

    /**
     * Same UI-thread detach as removeLoadingView, applied to the engine's view.
     */
    private void removeHippyView() {
        DynamicUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtil.removeFromParent(hippyView);
                hippyView = null;
            }
        });
    }

    /**
     * Resets every per-show resource; called from notifyShowFailure and when the host Activity is
     * destroyed.
     */
    private void clear() {
        GDTLogger.i("DKRewardedController: clear");
        // The listener is nulled first so nothing is reported after teardown starts.
        rewardParams = null;
        showListener = null;
        removeLoadingView();
        removeHippyView();
        if (null != mainHandler) {
            mainHandler.removeCallbacks(initTimeoutTask);
        }
        // Done before the engine is destroyed so no lifecycle callback reaches a destroyed engine.
        // It still works here because activityRef itself is never cleared.
        unregisterActivityLifecycle();
        if (null != engine) {
            // Handlers are unregistered before onDestroy; the fields stay set, and
            // registerMethodHandlers replaces them on the next engine creation.
            engine.unregisterMethodHandler(showHandler);
            engine.unregisterMethodHandler(closeHandler);
            engine.unregisterMethodHandler(hippyMethodHandler);
            engine.onDestroy();
        }
        engine = null;
        hippyView = null;
    }

    /**
     * Cancels the timeout first so it cannot report a failure after a success. Both the
     * ShowMethodHandler callback and onViewInitialized call this, and the second call finds the
     * listener null. Unlike the failure path it does not call clear, so the engine and view remain
     * for the ad's lifetime.
     */
    private void notifyShowFinished() {
        if (null != mainHandler) {
            mainHandler.removeCallbacks(initTimeoutTask);
        }
        removeLoadingView();
        DynamicUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != showListener) {
                    showListener.onShowFinished();
                    showListener = null;
                }
            }
        });
    }

    /**
     * Null until a view is accepted and again after clear.
     */
    public View getHippyView() {
        return hippyView;
    }

    /**
     * The listener is stored before validation so that a bad input still reaches it with code 101.
     * Engine work is moved off the calling thread because initEngine can block for up to
     * loadViewTimeout milliseconds.
     */
    public void show(WeakReference<Activity> activity, final String data, ShowListener listener) {
        GDTLogger.i("DKRewardedController: show");
        this.showListener = listener;
        activityRef = activity;
        if (!ActivityUtil.isAlive(activity) || TextUtils.isEmpty(data)) {
            GDTLogger.w("DKRewardedController: activity is null or data is null");
            notifyShowFailure(new ShowError(101, "init input params error!"));
            return;
        }
        showLoading();
        ExecutorManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The Activity may have been collected by the time this runs; showDynamicView
                // reports that case as code 103.
                showDynamicView(activity.get(), data);
            }
        });
        //启动超时监测
        if (null != mainHandler) {
            // The timeout is counted from show() and covers engine init plus view creation up to
            // onViewInitialized. For example, with 5000 ms, a view not initialized 5 s after
            // show() fails with code 100.
            mainHandler.postDelayed(initTimeoutTask, ConfigManager2.getInt("loadHippyViewTimeout", 5000));
        }
    }

    /**
     * handlers copy this value when the engine is built, so setting it after show() does not reach
     * them.
     */
    public void setRewardParams(RewardParams rewardParams) {
        this.rewardParams = rewardParams;
    }

    /**
     * Registered once per controller (guarded by the null check) on the application context; each
     * callback compares the incoming activity with the host by identity, so other activities are
     * ignored.
     */
    private void registerActivityLifecycle(Context context) {
        GDTLogger.d("DKRewardedController: registerActivityLifecycle");
        try {
            Application application = null;
            if (null != context) {
                application = (Application) context.getApplicationContext();
            }
            // A null context means there is nothing to register on; any cast or registration error
            // is caught and logged below.
            if (null == application) {
                return;
            }
            if (null == lifecycleCallbacks) {
                lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        GDTLogger.d("DKRewardedController: onActivityCreated, activity: " + activity);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        GDTLogger.d("DKRewardedController: onActivityDestroyed, activity: " + activity +
                                ", ref: " + getActivity());
                        Activity hostActivity = getActivity();
                        // Only the host's destruction tears down the show; destroying any other
                        // activity leaves it running.
                        if (activity == hostActivity) {
                            clear();
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        GDTLogger.d("DKRewardedController: onActivityPaused, activity: " + activity +
                                ", ref: " + getActivity());
                        if (actOnPauseEventSend) {
                            // A local copy of the volatile field keeps the null check and the call
                            // on the same instance even if clear runs at the same time.
                            DKEngine dkEngine = engine;
                            Activity hostActivity = getActivity();
                            if (activity == hostActivity && dkEngine != null) {
                                GDTLogger.d("DKRewardedController: onActivityPaused dkEngine on stop");
                                dkEngine.onStop();
                            }
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        Activity hostActivity = getActivity();
                        GDTLogger.d("DKRewardedController: onActivityResumed, activity: " + activity +
                                ", ref: " + hostActivity);
                        // Resume is always forwarded, whichever callback did the stopping.
                        DKEngine dkEngine = engine;
                        if (activity == hostActivity && dkEngine != null) {
                            dkEngine.onResume();
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        GDTLogger.d("DKRewardedController: onActivityStarted, activity: " + activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        GDTLogger.d("DKRewardedController: onActivityStopped, activity: " + activity +
                                ", ref: " + getActivity());
                        // The fallback path when stopping on pause is disabled, which gives the
                        // engine a later stop point.
                        if (!actOnPauseEventSend) {
                            DKEngine dkEngine = engine;
                            Activity hostActivity = getActivity();
                            if (activity == hostActivity && dkEngine != null) {
                                GDTLogger.d("DKRewardedController: onActivityStopped dkEngine on stop");
                                dkEngine.onStop();
                            }
                        }
                    }
                };
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        } catch (Throwable t) {
            GDTLogger.e(t.getMessage());
        }
    }

    /**
     * Double-checked creation: a fast return outside the lock, then a recheck inside it so that
     * only one engine is built. The caller is blocked until an init callback releases the latch or
     * loadViewTimeout expires. The result is whatever the engine field then holds, which is null
     * after an init error or a timeout.
     */
    private DKEngine initEngine(final Context context, final String data) {
        if (null == context) {
            GDTLogger.i("DKRewardedController: init engine error. activity is null");
            return null;
        }
        if (null != engine) {
            GDTLogger.i("DKRewardedController: engine exits.");
            return engine;
        }
        //多线程下需要阻塞读取
        synchronized (engineLock) {
            GDTLogger.i("DKRewardedController: initEngine");
            if (null != engine) {
                return engine;
            }
            // A one-element array lets the anonymous listener refer to the engine being created
            // before it is published to the field.
            final DKEngine[] engines = new DKEngine[1];
            engines[0] = new DKHippyEngine();
            //注册处理器
            registerMethodHandlers(engines[0]);
            Map<String, String> params = new HashMap<String, String>();
            params.put("PKAN", data);
            // Passes the debug flag as the string "1" or "0".
            params.put("PKIDM", debugEnable ? "1" : "0");
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            try {
                //初始化引擎对象，主体流程引擎异步执行，阻塞等待
                GDTLogger.i("DKRewardedController: create engine");
                engines[0].createEngine(context, params, new DKEngine.OnCreateEngineListener() {
                    @Override
                    public void onWillCreateEngine() {
                        try {
                            // DKEngine类型扩展属性支持
                            if (engines[0] instanceof DKHippyEngine) {
                                // Adjusts the engine's init params before it is created; debug
                                // mode additionally turns on debugging, logging and a debug server
                                // host.
                                HippyEngine.EngineInitParams initParams = ((DKHippyEngine) engines[0]).getInitParams();
                                if (initParams != null) {
                                    initParams.v8InitParams = new HippyEngine.V8InitParams();
                                    if (debugEnable) {
                                        // 开启debug模式
                                        initParams.debugMode = true;
                                        // 开启日志
                                        initParams.enableLog = true;
                                        initParams.debugServerHost = "localhost:38989";
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            GDTLogger.e(t.getMessage());
                        }
                    }

                    @Override
                    public void onEngineInitializeError(int code) {
                        GDTLogger.i("DKRewardedController: onEngineInitializeError, errorCode: " + code);
                        ShowError showError = new ShowError(102, code,
                                "engine initialize error!");
                        // Reports the engine's own code inside the 102 error, keeps the engine
                        // null and releases the latch so the waiting thread returns at once.
                        notifyShowFailure(showError);
                        engine = null;
                        unregisterActivityLifecycle();
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onEngineInitialized() {
                        GDTLogger.i("DKRewardedController: onEngineInitialized");
                        // The engine is published only on success, then lifecycle forwarding is
                        // registered so pause and resume reach a live engine.
                        engine = engines[0];
                        registerActivityLifecycle(context);
                        countDownLatch.countDown();
                    }
                });
                // The boolean result is ignored; on timeout the method returns whatever the field
                // holds, normally still null.
                countDownLatch.await(loadViewTimeout, TimeUnit.MILLISECONDS);
            } catch (Throwable t) {
                GDTLogger.e("DKRewardedController: init engine error.", t);
                engine = null;
            }
            return engine;
        }
    }

    /**
     * Each handler captures rewardParams as it is at this call; they are kept in fields so clear
     * can unregister them.
     */
    private void registerMethodHandlers(DKEngine dkEngine) {
        if (null == dkEngine) {
            return;
        }
        showHandler = new ShowMethodHandler(rewardParams, new ShowMethodHandler.ShowCallback() {
            @Override
            public void onFinished() {
                notifyShowFinished();
            }
        });
        // 关闭处理器
        closeHandler = new CloseMethodHandler(rewardParams, new CloseMethodHandler.CloseCallback() {
            @Override
            public void onClose() {
                // Finishing runs on the UI thread; the host's resulting destruction triggers clear
                // through the lifecycle callback.
                DynamicUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (null != activity) {
                            activity.finish();
                        }
                    }
                });
            }
        });
        hippyMethodHandler = new HippyMethodHandler(rewardParams);
        // 注册实际的代理方法
        dkEngine.registerMethodHandler(showHandler);
        dkEngine.registerMethodHandler(closeHandler);
        dkEngine.registerMethodHandler(hippyMethodHandler);
    }

    /**
     * May be called from any thread: it cancels the timeout at once, then reports and tears down
     * on the UI thread.
     */
    private void notifyShowFailure(final ShowError showError) {
        GDTLogger.i("DKRewardedController: notifyShowFailure");
        if (null != mainHandler) {
            mainHandler.removeCallbacks(initTimeoutTask);
        }
        DynamicUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != showListener) {
                    showListener.onShowFailed(showError);
                    showListener = null;
                }
                clear();
            }
        });
    }

    /**
     * Runs on the executor thread. It resolves the bundle path, obtains the engine, builds the
     * view params and posts view creation to the Activity's UI thread.
     */
    private void showDynamicView(final Activity activity, String data) {
        GDTLogger.i("DKRewardedController: showDynamicView with moduleId = " + data);
        if (null == activity) {
            GDTLogger.w("DKRewardedController: activity is null or data is null");
            notifyShowFailure(new ShowError(103, "activity is null or data is null!"));
            return;
        }
        String bundlePath = DKEngine.getBundlePath(data);
        GDTLogger.w("DKRewardedController: bundlePath: " + bundlePath);

        // Can block up to loadViewTimeout milliseconds; a null result becomes failure 104.
        engine = initEngine(activity, data);
        if (null == engine) {
            GDTLogger.w("DKRewardedController: engine is null");
            notifyShowFailure(new ShowError(104, "engine is null is null!"));
            return;
        }
        // If no local bundle path exists outside debug, a real-time lookup limited to 3000 ms is
        // tried; this adds to the blocking on this thread.
        if (!debugEnable && TextUtils.isEmpty(bundlePath)) {
            GDTLogger.w("DKRewardedController: local rewarded bundle path is empty.");
            bundlePath = DKEngine.getBundlePathRealTime(data, 3000L);
        }
        final Map<String, String> params = new HashMap<>();
        // "reward-ad" is used as the name when data is empty.
        params.put("PKAN", TextUtils.isEmpty(data) ? "reward-ad" : data);
        params.put("PKAT", "1");
        params.put("PKJFP", bundlePath);
        // The SDK version is added only when that config switch is enabled.
        if (ConfigManager2.isEnabled("hippyEnableJsVersionCheck", 1, 1)) {
            params.put("PKDV", SdkInfoHolder.getInstance().getSdkVersion());
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建view
                    DKEngine.CreateViewInfo viewInfo = new DKEngine.CreateViewInfo();
                    viewInfo.context = activity;
                    // 设置父视图
                    viewInfo.container = hippyView;
                    // 加载相关参数
                    viewInfo.params = params;
                    viewInfo.onViewCreateListener = new DKEngine.OnViewCreateListener() {
                        @Override
                        public void onViewCreateStart() {
                        }

                        @Override
                        public boolean onInterceptViewCreate(View view, int code, Runnable retryRunnable) {
                            return false;
                        }

                        @Override
                        public void onViewCreate(View view, int code) {
                            GDTLogger.i("DKRewardedController: onViewCreate, view: " + view + ", errorCode: " + code);
                            // A view is accepted only when the code is 9000 and either debug is on
                            // or rewardParams is set; any other combination fails with code 105.
                            if (code == 9000 &&
                                    (debugEnable || null != rewardParams)) {
                                hippyView = view;
                                // The field is copied so the null check and setView use the same
                                // handler even if the field changes meanwhile.
                                ShowMethodHandler handler = showHandler;
                                if (null != handler) {
                                    handler.setView(view);
                                }
                                //设置当前view
                                DynamicUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.setContentView(view);
                                    }
                                });
                            } else {
                                notifyShowFailure(new ShowError(105, "view create error!"));
                            }
                        }

                        @Override
                        public void onViewLoadComplete() {
                            GDTLogger.i("DKRewardedController: onViewLoadComplete");
                        }

                        @Override
                        public void onViewInitialized() {
                            GDTLogger.i("DKRewardedController: onViewInitialized");
                            // Completes the show successfully, cancelling the timeout and removing
                            // the loading view.
                            notifyShowFinished();
                        }

                        @Override
                        public void onViewInitializeError(int code) {
                            GDTLogger.i("DKRewardedController: onViewInitializeError, errorCode: " + code);
                            notifyShowFailure(new ShowError(106, code, "on view initialize error!"));
                        }
                    };
                    engine.createView(viewInfo);
                } catch (Throwable t) {
                    GDTLogger.e("DKRewardedController: create view error.", t);
                    // Any exception from building or creating the view is reported as code 120.
                    notifyShowFailure(new ShowError(120, "unknown error!"));
                }
            }
        });
    }

    /**
     * Does nothing when there is no engine yet, after clear, or for an empty event name.
     */
    public void sendEvent2Hippy(String eventName, Object params) {
        if (null == engine || TextUtils.isEmpty(eventName)) {
            return;
        }
        GDTLogger.i("DKRewardedController:  sendEvent2Hippy : event = " + eventName + ";params = " + params);
        engine.sendEvent(eventName, params);
    }

    /**
     * Sends on a fixed event name; does nothing while there is no engine.
     */
    public void sendRewardInstanceEvent2Hippy(Object params) {
        if (null == engine) {
            return;
        }
        GDTLogger.i("DKRewardedController: sendRewardInstanceEvent2Hippy||params = " + params);
        engine.sendEvent("@hippy:rewardInstanceEvent", params);
    }
}
