/*
 * Shows a full-screen splash ad on top of the activity's content as a launch step, unless the user
 * is not logged in or is a VIP. start() installs the SDK listener, builds the load parameters from
 * the login type and fetches an ad without showing it. When an order arrives, the ad views are
 * built on the UI thread, which order is interactive decides their layout, and the ad is shown and
 * the next one preloaded. Dismissal ends the step with true and no ad with false. After a click,
 * the result instead comes through onStepResult(). Each stage is reported with timings taken from
 * requestTime, showTime and presentTime.
 */
package app.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.e.adnet.ProductConfig;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.constants.LoginType;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.pi.TangramAdLogger;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.splash.SplashADPreloadListener;
import com.qq.e.tg.splash.SplashOrder;
import com.qq.e.tg.splash.TGSplashAD;
import com.qq.e.tg.splash.TGSplashAdListenerV2;
import com.qq.e.tg.splash.TGSplashPreloader;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ad.AdUtilsKt;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.report.AttaReporter;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import stepcore.ActivityStep;
import stepcore.StepCallback;

// 广点通开屏
public class SplashAdStep implements ActivityStep {

    private static final String TAG = "GDTSplashStep";

    public Activity activity;

    public StepCallback callback;

    /**
     * Passed into the load params, and sent in reports as "2" for a hot start and "1" otherwise.
     */
    public boolean hotStart;

    /**
     * Starts as an order built in start() and is replaced by the fetched order; its
     * isInteractive() picks the layout in every create*View method.
     */
    public SplashOrder order;
    /**
     * Set on click so that the dismissal that follows does not also complete the step;
     * onStepResult() resets it.
     */
    public boolean clicked = false;

    public LoadAdParams loadParams;

    public TextView logoView;

    public TGSplashAD splashAd;

    public SplashStepListener listener;

    /**
     * Wall-clock milliseconds used only to compute report durations, e.g. presentTime 5000 and
     * showTime 4400 give "600".
     */
    public long requestTime = 0;
    public long presentTime = 0;
    public long showTime = 0;

    public SplashAdStep(Activity activity, SplashStepListener listener, boolean hotStart) {
        this.activity = activity;
        this.listener = listener;
        this.hotStart = hotStart;
    }

    /**
     * Runs after bottomCopyright is laid out, so its measured width is known. With a 90 px width
     * and 68 dp at density 2 (136 px), the right margin becomes 226 px and the logo ends just left
     * of the preload text.
     */
    private void alignLogo(TextView bottomCopyright) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) logoView.getLayoutParams();
        layoutParams.rightMargin = bottomCopyright.getMeasuredWidth() + UIHelper2.dpToPx(activity, 68F);
        logoView.setLayoutParams(layoutParams);
    }

    /**
     * Called after an ad is shown, reusing the same loadParams; its outcome is only logged.
     */
    public final void preloadAd() {
        TGSplashPreloader tgSplashPreloader = new TGSplashPreloader(activity, "YOUR_GDT_APP_ID", "YOUR_GDT_PLACEMENT_ID", loadParams);
        tgSplashPreloader.execute(new SplashADPreloadListener() {

            @Override
            public void onLoadSuccess() {
                Log.d(TAG, "TGSplashPreloader onLoadSuccess");
            }

            @Override
            public void onError(AdError adError) {
                Log.d(TAG, "TGSplashPreloader onError: adError.getErrorMsg() = " + adError.getErrorMsg()
                        + "   adError.getErrorCode() = " + adError.getErrorCode());
            }
        });
    }

    /**
     * ver5 is overwritten in order, so the highest tier wins. Logged-in plain users get
     * "novip_user", VIP gets "vip_user" and SVIP gets "svip_user". The event name joins the parts
     * with dashes, e.g. "doc_vip_Advertisement-bidding-request".
     */
    public final void reportAd(String eventName, String action, String ver8, String ver9, String ver10, String ver11, Map<String, String> frontendExt) {
        Map<String, Object> extMap = new HashMap<>();
        boolean isLoggedIn = VelneliaApplication.getInstance().isLoggedIn();
        String ver5 = "";
        if (isLoggedIn){
            ver5 = "novip_user";
        }
        if (VelneliaApplication.getInstance().isVip()){
            ver5 = "vip_user";
        }
        if (VelneliaApplication.getInstance().isSvip()){
            ver5 = "svip_user";
        }
        extMap.put("ver5", ver5);
        extMap.put("ver6", "splash");
        extMap.put("ver8", ver8);
        extMap.put("ver9", ver9);
        extMap.put("ver10", ver10);
        extMap.put("ver11", ver11);
        boolean isWxLogin = VelneliaApplication.getInstance().isWxLogin();
        // Empty when not logged in; otherwise the login type decides the value.
        extMap.put("ver12", isLoggedIn ? (isWxLogin ? "wechat" : "qq") : "");
        if (null != frontendExt && !frontendExt.isEmpty()){
            extMap.put("frontendExt", frontendExt);
        }
        AttaReporter.report("doc_vip_Advertisement-" + eventName + "-" + action, "doc_vip_Advertisement", extMap);
    }

    /**
     * With the WeiXin login type and an empty openid, the uin is sent as the openid string. With
     * the QQ type and an empty openid, the flavor id becomes the app id and the uin is set instead
     * of an openid.
     */
    public final void buildLoadParams() {
        loadParams = new LoadAdParams();
        loadParams.setFlowSourceId(DeviceUtils2.getFlowSourceId());
        loadParams.setHotStart(hotStart);
        boolean isWxLogin = VelneliaApplication.getInstance().isWxLogin();
        String openid = VelneliaApplication.getInstance().getOpenId();
        if (isWxLogin) {
            loadParams.setLoginType(LoginType.WeiXin);
            loadParams.setLoginAppId("YOUR_WECHAT_APP_ID");
            loadParams.setLoginOpenid(TextUtils.isEmpty(openid) ? Long.toString(VelneliaApplication.getInstance().getUin()) : openid);
        } else {
            loadParams.setLoginType(LoginType.QQ);
            if (TextUtils.isEmpty(openid)) {
                loadParams.setLoginAppId(String.valueOf(VelneliaApplication.getInstance().getFlavorId()));
                loadParams.setUin(String.valueOf(VelneliaApplication.getInstance().getUin()));
            } else {
                loadParams.setLoginAppId("YOUR_QQ_APP_ID");
                loadParams.setLoginOpenid(openid);
            }
        }
    }

    @Override
    public void start(@NonNull StepCallback callback) {
        // Stored so the SDK listener callbacks and onStepResult() can finish the step later;
        // cancel() clears it.
        this.callback = callback;
        Log.d(TAG, "run " + callback);
        boolean vip = VelneliaApplication.getInstance().isVip() || VelneliaApplication.getInstance().isSvip();
        // Guests and VIP or SVIP users skip the ad entirely and the step reports false.
        if (!VelneliaApplication.getInstance().isLoggedIn() || vip) {
            callback.onResult(false);
            return;
        }

        GlobalSetting.setTangramAdLogger(new TangramAdLogger() {
            @Override
            public void logD(String tag, String msg) {
                Log.d(tag, msg);
            }

            @Override
            public void logE(String tag, String msg, Throwable tr) {
                Log.e(tag, msg, tr);
            }
        });

        // The test ad endpoint is enabled only in debug mode with the env switch on; it is a
        // static flag, so it affects the SDK globally.
        ProductConfig.testAdCgiOn = DeviceUtils2.isDebugMode() && PreferenceUtil
                .isGdtEnvSwitch();
        Log.d(TAG, "current gdt env " + ProductConfig.testAdCgiOn);

        // Gives order a non-null value before any fetched order replaces it.
        order = new SplashOrder(activity, "YOUR_GDT_APP_ID");

        splashAd = new TGSplashAD(activity, "YOUR_GDT_APP_ID", "YOUR_GDT_PLACEMENT_ID", new TGSplashAdListenerV2() {
            @Override
            public void onADFetchWithResult(SplashOrder splashOrder) {
                final long endTime = System.currentTimeMillis();
                // ver8 is "1" if an order came back, ver9 is the time since the last report, ver10
                // is the latency since fetchAd() and ver11 is the start type.
                reportAd("bidding", "return", splashOrder == null ? "0" : "1",
                        Long.toString(endTime - AttaReporter.INSTANCE.getLastReportTime()),
                        Long.toString(endTime - requestTime),
                        hotStart ? "2" : "1", null);

                // With no order, nothing is shown and the step callback is not invoked on this
                // path.
                if (null == splashOrder) {
                    return;
                }
                Log.d(TAG, "onADFetchWithResult, isInteractive:" + splashOrder.isInteractive());
                order = splashOrder;
                if (activity == null) {
                    return;
                }
                // View creation and showing must run on the UI thread, while this callback may
                // not.
                activity.runOnUiThread(() -> showSplashAd());
            }

            private void showSplashAd() {
                // Rechecked on the UI thread because cancel() may have cleared activity, or the
                // activity may be closing, by now.
                if (activity == null || activity.isFinishing()) {
                    Log.e(TAG, "[onADFetchWithResult] activity is null or finishing");
                } else {
                    final FrameLayout adParentView = new FrameLayout(activity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    // The ad container is added over the existing content at full size.
                    activity.addContentView(adParentView, params);
                    // Must run before showAd() so the SDK already holds the preload, float, skip
                    // and logo views it draws.
                    setupViews(adParentView);
                    showTime = System.currentTimeMillis();
                    reportAd("bidding", "show", "", "", "", "", null);
                    splashAd.showAd(adParentView);
                    preloadAd();
                }
            }

            @Override
            public void onADFetch() {
                Log.d(TAG, "onADFetch");
            }

            @Override
            public void onADTick(long l) {
                Log.d(TAG, "onADTick l = " + l);
            }

            @Override
            public void onADExposure() {
                Log.d(TAG, "onADExposure ");
            }

            @Override
            public void onADPresent() {
                Log.d(TAG, "onADPresent ");
                presentTime = System.currentTimeMillis();
                // ver10 is the delay from showAd() being called to the ad being presented.
                reportAd("splash", "show_result", "", "", Long.toString(System.currentTimeMillis() - showTime), "1", null);
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "onADClicked ");
                reportAd("bidding", "click", "", "", "", "1", null);
                if (null != activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set before notifying the listener so the later dismissal sees it and
                            // leaves the step callback alone.
                            clicked = true;
                            if (listener != null) {
                                listener.onAdClicked();
                                // The listener hears that the ad finished with clicked true; the
                                // step itself completes later in onStepResult().
                                listener.onAdFinished(clicked);
                            }
                        }
                    });
                }
            }

            @Override
            public void onADDismissed() {
                Log.d(TAG, "onNoAD:  onADDismissed= ");
                // ver10 is how long the ad was on screen since it was presented.
                reportAd("bidding", "close", "", "", Long.toString(System.currentTimeMillis() - presentTime), "", null);
                if (null != activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A clicked ad leaves completion to onStepResult(), which keeps the
                            // step result from being reported twice.
                            if (!clicked && SplashAdStep.this.callback != null) {
                                SplashAdStep.this.callback.onResult(true);
                            }
                        }
                    });
                }
            }

            @Override
            public void onADSkip() {
                Log.d(TAG, "onADSkip ");
                // Reported as a click event, told apart from a real click by ver11 "2" instead of
                // "1".
                reportAd("bidding", "click", "", "", "", "2", null);
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d(TAG, "onNoAD:  adError.getErrorMsg() = " + adError.getErrorMsg()
                        + "   adError.getErrorCode() = " + adError.getErrorCode());
                final long endTime = System.currentTimeMillis();
                // The SDK error code, message and sub-code go into the frontendExt map of the
                // report.
                Map<String, String> extMap = new HashMap<>();
                extMap.put("errorCode", Integer.toString(adError.getErrorCode()));
                extMap.put("errorMsg", adError.getErrorMsg());
                extMap.put("subErrorCode", Integer.toString(adError.getSubErrorCode()));
                // Same shape as the fetch report, with ver8 fixed at "0" because no ad came back.
                reportAd("bidding", "return", "0",
                        Long.toString(endTime - AttaReporter.INSTANCE.getLastReportTime()),
                        Long.toString(endTime - requestTime),
                        hotStart ? "2" : "1", extMap);
                if (null != activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != SplashAdStep.this.callback) {
                                SplashAdStep.this.callback.onResult(false);
                            }
                        }
                    });
                }
            }
        });
        buildLoadParams();
        fetchAd();
    }


    public final void setupViews(ViewGroup parent) {
        // The preload view is built before the logo view because the alignLogo() call it posts
        // reads logoView. That view is assigned later in this same call, before the posted task
        // can run.
        createPreloadView();

        createFloatView(parent);

        createSkipViews(parent);

        createLogoView();
    }

    /**
     * Fetches without showing; showing happens in showSplashAd() once onADFetchWithResult()
     * delivers an order. The request time is stored first so later reports can measure latency
     * from it.
     */
    public final void fetchAd() {
        splashAd.setLoadAdParams(loadParams);
        requestTime = System.currentTimeMillis();
        reportAd("bidding", "request", "",
                Long.toString(requestTime - AttaReporter.INSTANCE.getLastReportTime()),
                "", hotStart ? "2" : "1", null);
        splashAd.fetchAdOnly();
    }

    public final void createLogoView() {
        logoView = new TextView(activity);

        FrameLayout.LayoutParams params;
        // An interactive order puts 12 sp text at the top end, 68 dp from the right and 33 dp
        // below the status bar. Other orders put 16 sp text at the top start, 24 dp in and 29 dp
        // below the status bar.
        if (order.isInteractive()) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.END);
            params.rightMargin = UIHelper2.dpToPx(activity, 68F);
            params.topMargin = UIHelper2.getStatusBarHeight(activity) + UIHelper2.dpToPx(activity, 33F);

            logoView.setText(activity.getString(R.string.gdt_ad_interactive));
            logoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.START | Gravity.TOP);
            params.topMargin = UIHelper2.getStatusBarHeight(activity) + UIHelper2.dpToPx(activity, 29F);
            params.leftMargin = UIHelper2.dpToPx(activity, 24F);

            logoView.setText(R.string.alretra_ad);
            logoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        logoView.setTextColor(Color.WHITE);
        logoView.setLayoutParams(params);

        splashAd.setAdLogoView(logoView);
    }

    public final void createFloatView(ViewGroup parent) {
        View floatView ;
        if (order.isInteractive()) {
            splashAd.setNeedUseCustomFloatViewPosition(true);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UIHelper2.dpToPx(activity, 111F),
                    UIHelper2.dpToPx(activity, 24F), Gravity.START | Gravity.TOP);
            params.topMargin = UIHelper2.getStatusBarHeight(activity) + UIHelper2.dpToPx(activity, 28F);
            params.leftMargin = UIHelper2.dpToPx(activity, 24F);

            floatView = new ImageView(activity);
            ((ImageView) floatView).setImageResource(R.drawable.ad_left_logo);
            floatView.setLayoutParams(params);
        } else {
            floatView = activity.getLayoutInflater().inflate(R.layout.alretra_logo_copyright, parent, false);
            View container = floatView.findViewById(R.id.ll_alretra_bottom_logo);
            container.setLayoutParams(AdUtilsKt.createAdContainerParams(activity));
        }
        splashAd.setFloatView(floatView);
    }

    public final void createPreloadView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END);
        params.rightMargin = UIHelper2.dpToPx(activity, 68F);
        params.topMargin = UIHelper2.getStatusBarHeight(activity) + UIHelper2.dpToPx(activity, 33F);

        final TextView bottomCopyright = new TextView(activity);
        bottomCopyright.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        bottomCopyright.setTextColor(Color.WHITE);
        bottomCopyright.setLayoutParams(params);
        // Interactive orders prefix the text with " | " and, once it is measured, shift the logo
        // to sit just before it.
        if (order.isInteractive()) {
            bottomCopyright.setText(" | " + activity.getString(R.string.gdt_preload));
            bottomCopyright.post(() -> alignLogo(bottomCopyright));
        } else {
            bottomCopyright.setText(activity.getString(R.string.gdt_preload));
        }
        splashAd.setPreloadView(bottomCopyright);
    }

    public final void createSkipViews(ViewGroup parent) {
        // Each setter gets its own inflated view, since an Android view can belong to only one
        // parent.
        splashAd.setSkipView(createSkipView(parent));
        splashAd.setPureSkipView(createSkipView(parent));
    }

    public final View createSkipView(ViewGroup parent) {
        View skipView = activity.getLayoutInflater().inflate(R.layout.gdt_skip_view, parent, false);
        FrameLayout.LayoutParams params = AdUtilsKt.createSkipLayoutParams(activity);
        skipView.setLayoutParams(params);
        return skipView;
    }

    @Override
    public void onStepResult(int requestCode, int resultCode, Intent data) {
        // Only this request code finishes the step. It reports true, resets clicked and tells the
        // listener the ad finished without a click.
        if (requestCode == 10003) {
            if (null != callback) {
                callback.onResult(true);
            }
            clicked = false;
            if (listener != null) {
                listener.onAdFinished(clicked);
            }
        }
    }

    @Override
    public void cancel() {
        // Clearing these makes later SDK callbacks that check activity or callback do nothing.
        activity = null;
        splashAd = null;
        callback = null;
    }

    /**
     * Lets the host react to a click and to the ad finishing, separately from the step callback.
     */
    public interface SplashStepListener{
        void onAdFinished(boolean clicked);
        void onAdClicked();
    }
}
