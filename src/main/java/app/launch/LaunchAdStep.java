/*
 * Shows the launch splash ad as one step of a launch sequence and reports through a StepCallback
 * whether the sequence continues. start checks the ad service and login, then either selects an ad
 * at once or waits for AdLoadCallback. scheduleAdShow posts 1002 to LaunchAdHandler, which builds
 * the ad view, attaches it on 1003 and then counts skipCount down once per second on 1000. A skip,
 * the end of the countdown, a failed view or the return from a clicked ad page ends the step. A
 * null callback means the step has already ended or been cancelled.
 */
package app.launch;

import AlreTra.AdItem;

import adref.WeakHolder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.splash.SplashOperationView;
import stepcore.ActivityStep;
import stepcore.StepCallback;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.ad.AdPos;
import com.qq.qcloud.ad.AdService;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.AppLaunchHelper;
import com.qq.qcloud.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * description: 显示开屏广告
 */
public class LaunchAdStep implements ActivityStep {
    public Activity activity;
    public StepCallback callback;
    public Handler handler;
    public AdService adService;
    /**
     * Each 1000 message lowers this by one. Starting at 4, the label reads 4, 3, 2, 1, 0, and the
     * step ends about four seconds after the view is added.
     */
    public int skipCount = 4;//倒计时数值
    public AdItem adItem;

    public LaunchAdStep(Activity activity, AdService adService) {
        // The Handler binds to the looper of the constructing thread, so the step must be created
        // on a thread that has one.
        this.handler = new Handler(new LaunchAdHandler(this));
        this.activity = activity;
        this.adService = adService;
    }

    @Override
    public void start(@NonNull StepCallback finish) {
        this.callback = finish;
        if (adService == null) {
            callback.onResult(false);
            return;
        }
        if (!VelneliaApplication.getInstance().isLoggedIn()) { // 未登录，不显示
            callback.onResult(false);
            return;
        }
        // If ads are not loaded yet, AdLoadCallback calls showAd later with the loaded list.
        if (adService.isInitialized()) {
            showAd(adService.getAds(AdPos.SPLASH_LAUNCH));
        } else {
            adService.addListener(AdPos.SPLASH_LAUNCH, new AdLoadCallback(this));
        }
    }

    @Override
    public void onStepResult(int requestCode, int resultCode, Intent data) {
        // 10001 is the request code passed to openUrlForResult in onJump. The step ends with true
        // when that page returns, whatever its result code.
        if (requestCode == 10001) {
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    @Override
    public void cancel() {
        // With callback cleared, LaunchAdHandler ignores any message still queued and onSkip does
        // nothing.
        callback = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reports and then cancels, so later skip or countdown messages cannot report a second result.
     */
    public final void finishWithResult(boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
        cancel();
    }

    /**
     * 处理广告
     */
    public final void showAd(List<AdItem> list) {
        AdItem item = adService.selectAd(AdPos.SPLASH_LAUNCH, list);
        // An ad that is selected but not yet downloaded counts as no ad, so the step ends with
        // false without waiting.
        if (item != null && adService.isDownloaded(item, AdPos.SPLASH_LAUNCH)) {
            scheduleAdShow(item);
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 展示广告
     */
    public final void scheduleAdShow(AdItem item) {
        adItem = item;
        AppLaunchHelper.disableRecord();
        // Posting defers building the view to a later turn of the handler's looper, after start
        // has returned.
        Message message = Message.obtain(handler, 1002);
        handler.sendMessage(message);
    }

    /**
     * 广告展示与倒计时消息处理
     */
    public static class LaunchAdHandler implements Handler.Callback {
        public WeakReference<LaunchAdStep> hostRef;
        public SplashOperationView adView;

        public LaunchAdHandler(LaunchAdStep host) {
            hostRef = new WeakReference<>(host);
        }

        @Override
        public boolean handleMessage(Message msg) {
            final LaunchAdStep step = hostRef.get();
            if (step == null) {
                return false;
            }
            if (step.callback == null) {
                return false;
            }
            switch (msg.what) {
                //展示广告界面
                case 1002:
                    if (step.adItem == null) {
                        step.finishWithResult(false);
                        return false;
                    }
                    final SplashOperationView splashView = step.adService.createView(step.activity, step.adItem);
                    // showSplash reports later. On success the view travels in message 1003 to be
                    // attached; on failure the ad is consumed through the service and the step
                    // ends with false.
                    splashView.showSplash(new StepCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                Message message = Message.obtain(step.handler, 1003, splashView);
                                step.handler.sendMessage(message);
                            } else {
                                step.adService.consume(step.adItem, AdPos.SPLASH_LAUNCH);
                                step.finishWithResult(false);
                            }
                        }
                    });
                    break;
                case 1003:
                    // The activity may have finished while the view was being prepared; then
                    // nothing is attached and the step ends with false.
                    if (!ActivityHelper.isActivityAlive(step.activity) || !(msg.obj instanceof SplashOperationView)) {
                        step.finishWithResult(false);
                        return false;
                    }
                    // Kept on the handler so the 1000 countdown messages can update its label.
                    adView = (SplashOperationView) msg.obj;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    step.activity.addContentView(adView, layoutParams);
                    adView.setOperationViewListener(new LaunchAdListener());
                    /**
                     * 设置跳过文字
                     */
                    adView.setSkipTextCount(step.skipCount);

                    step.adService.reportExpose(step.adItem);

                    // The first tick comes one second after the view is shown.
                    step.handler.sendEmptyMessageDelayed(1000, 1000);
                    break;
                //倒计时执行
                case 1000:
                    step.skipCount--;
                    if (adView != null) {
                        adView.setSkipTextCount(step.skipCount);
                    }
                    // For example, skipCount 1 drops to 0, the label shows 0, and
                    // finishWithResult(true) runs instead of scheduling another tick.
                    if (step.skipCount > 0) {
                        step.handler.sendEmptyMessageDelayed(1000, 1000);
                    } else {
                        step.finishWithResult(true);
                    }
                    break;
                //广告获取超时的操作
                case 1001:
                    LogUtils.logWarn("QbossSplashStep", "fetch qboss timeout");
                    // This branch clears callback directly without cancel. Queued messages stay in
                    // the queue but are then dropped by the null callback check above.
                    step.callback.onResult(true);
                    step.callback = null;
                    break;
                default:
                    break;
            }
            return false;
        }

        /**
         * 开屏页点击监听
         */
        public class LaunchAdListener implements SplashOperationView.OperationListener {
            @Override
            public void onSkip() {
                LaunchAdStep step = hostRef.get();
                // The callback check stops a skip arriving after the step has ended from reporting
                // again.
                if (step != null && step.callback != null) {
                    step.adService.reportClose(step.adItem);
                    step.finishWithResult(true);
                }
            }

            @Override
            public void onJump() {
                final LaunchAdStep step = hostRef.get();
                if (step == null || !ActivityHelper.isActivityAlive(step.activity) || step.adItem == null) {
                    return;
                }
                // The URL comes from the SPLASH_LAUNCH field accessor. An empty value leaves the
                // ad and its countdown running.
                String url = AdPos.SPLASH_LAUNCH.getUrlField().invoke(step.adItem);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                /**
                 * 取消计时操作，显示跳转结果来时，停止计时
                 */
                if (step.handler != null) {
                    // Stopping the ticks keeps the countdown from ending the step while the page
                    // is open. The step then ends through onStepResult.
                    step.handler.removeMessages(1000);
                }

                step.adService.reportShow(step.adItem);

                WebViewActivity.openUrlForResult(step.activity, url, 10001);
            }
        }
    }

    /**
     * 广告加载结果回调
     */
    public static class AdLoadCallback extends WeakHolder<LaunchAdStep> {

        public AdLoadCallback(LaunchAdStep host) {
            super(host);
        }

        @Override
        public void onAdsLoaded(@NotNull AdPos id, @NotNull List<AdItem> list) {
            // If the step has been collected, this listener stays registered, because
            // removeListener is reached only through the step.
            LaunchAdStep step = ref.get();
            if (step == null) {
                return;
            }
            // Removed before showAd, so a later load for the same position cannot call showAd
            // again.
            step.adService.removeListener(this);
            step.showAd(list);
        }
    }
}
