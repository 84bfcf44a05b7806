/*
 * Renders a splash ad through a script-driven dynamic view, and falls back to the native splash
 * path when rendering fails, times out or asks to downgrade. The constructor warms the rendering
 * engine on a background executor. renderSplashDynamicView then builds the dynamic view with image
 * and video loaders, starts it and arms a render timeout, and onLayoutChange adds the view once
 * the container has a size. The inner listener receives the view's callbacks, reports metrics, and
 * drives exposure, skip and finish handling through posted runnables. Three atomic flags for
 * downgrade, render completion and video start are shared across these paths, and finishView
 * resets them together.
 */
package com.qq.e.comm.plugin.tangramsplash.dynamic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.base.ad.model.AdData;
import com.qq.e.comm.plugin.base.media.image.MediaHelper;
import com.qq.e.comm.plugin.config.ConfigManager2;
import com.qq.e.comm.plugin.device.DeviceScreen;
import com.qq.e.comm.plugin.device.ExecutorManager;
import com.qq.e.comm.plugin.device.FileUtil2;
import com.qq.e.comm.plugin.device.ViewUtil;
import com.qq.e.comm.plugin.tangramsplash.SplashAdViewBase;
import com.qq.e.comm.plugin.tangramsplash.dynamic.downgrade.DowngradeHelper;
import com.qq.e.comm.plugin.tangramsplash.image.DynamicImageLoader;
import com.qq.e.comm.plugin.tangramsplash.video.DynamicVideoLoader;
import com.qq.e.comm.plugin.tangramsplash.video.DynamicVideoPlayer;
import com.qq.e.comm.plugin.tangramsplash.report.SplashReporter;
import com.qq.e.comm.plugin.tangramsplash.report.SplashReporterV2;
import com.qq.e.comm.plugin.tangramsplash.util.SkipClickListener;
import com.qq.e.comm.plugin.tangramsplash.util.SplashUtils;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.fusion.widget.animatorview.AnimatorConfig;
import com.tencent.ams.fusion.widget.utils.Utils;
import com.tencent.ams.music.widget.flipcard.DisplayUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import engine.ForegroundMonitor;
import engine.MosaicConfig;
import app.jsbridge.JsEngine;
import ad.splash.FusionDynamicManager;
import ad.splash.SplashAdControl;
import ad.splash.SplashAdDynamicView;
import runtime.ReportDispatcher;

/**
 * Registers itself as its own layout listener, so the dynamic view is inserted only after the
 * container has real bounds.
 */
public class DynamicSplashAdView extends SplashAdViewBase implements View.OnLayoutChangeListener {

    /**
     * Custom player, created only when the ad has a video URL and player type 1. Detach and
     * finishView free it and set it to null, so readers copy it to a local before use.
     */
    private DynamicVideoPlayer videoView;

    /**
     * Image-mode playback position, set on the exposure tick to duration minus the tick value.
     * getCurrentPosition returns it until video starts; for example, duration 5000 and tick 4800
     * give 200.
     */
    private long cachedPosition;

    /**
     * Set in renderSplashDynamicView just before showAd; every elapsed time reported afterwards is
     * measured from here.
     */
    private long renderStartTime;

    /**
     * Created by renderSplashDynamicView; until it exists, onLayoutChange does nothing.
     */
    private SplashAdDynamicView mosaicView;

    /**
     * Flipped once by processDynamicErrorAndDowngrade through compareAndSet, so a second error, a
     * timeout or a further downgrade request does not downgrade again. It also gates
     * onRenderFinish, the timeout task and shouldIgnoreSkip.
     */
    private final AtomicBoolean downgraded = new AtomicBoolean(false);
    /**
     * Set by a successful render callback, read through isRenderFinished and cleared in
     * finishView.
     */
    private final AtomicBoolean renderFinished = new AtomicBoolean(false);
    /**
     * Switched on by video event 1; from then on getCurrentPosition reads the live player instead
     * of cachedPosition.
     */
    private final AtomicBoolean videoStarted = new AtomicBoolean(false);

    /**
     * Timeout posted after showAd; it is cancelled when rendering finishes or when a downgrade
     * starts.
     */
    private RenderTimeoutTask renderTimeoutTask = null;

    /**
     * Read once at construction; when true, the constructor task and renderSplashDynamicView write
     * extra debug logs.
     */
    private boolean debuggable = DynamicDebugUtil.isDebuggable();

    /**
     * Pre-warms the engine off the calling thread. posId is the captured constructor argument,
     * while adData, isVideo and isMuted are read from fields when the task runs, not when it is
     * posted.
     */
    public DynamicSplashAdView(Context context, String appId, String posId) {
        super(context, appId, posId);
        addOnLayoutChangeListener(this);
        ExecutorManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GDTLogger.i("TangramSplashAdViewWithDynamic" +
                        "  mDebuggable :" + debuggable);
                if (debuggable) {
                    DynamicDebugUtil.log("");
                }
                // The start time is captured here so the init callback can report how long
                // pre-warming took.
                long start = System.currentTimeMillis();
                SplashReporter.report(1310710, posId, adData, 0, 0, isVideo, isMuted);
                // MosaicInitCallback reports the init outcome and keeps its own copies of the
                // values it reports.
                FusionDynamicManager.getInstance().preWarmMosaicEngine(
                        ReportDispatcher.getInstance().getContext(),
                        new MosaicInitCallback(posId, adData, start, isVideo, isMuted));
            }
        });
    }

    /**
     * Reports the detach, frees the player and then runs finishView. Any throwable is reported
     * with -1 instead of propagating.
     */
    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
            GDTLogger.i("TangramSplashAdViewWithDynamic onDetachedFromWindow :" + videoView);
            // Copied to a local so the null check and the calls below all use the same reference.
            final DynamicVideoPlayer player = videoView;
            // The fourth report value is 1 without a player and 2 with one.
            SplashReporter.report(1310750, posId, adData, System.currentTimeMillis() - renderStartTime, null == player ? 1 : 2, isVideo, isMuted, jsBundleVersion);
            if (null != player) {
                player.freePlayer();
                // Setting the field to null here means finishView, called next, does not stop or
                // free the player a second time.
                videoView = null;
            }
            GDTLogger.i("TangramSplashAdViewWithDynamic onDetachedFromWindow then finish");
            finishView();
        } catch (Throwable throwable) {
            GDTLogger.e("TangramSplashAdViewWithDynamic onDetachedFromWindow catch error :", throwable);
            SplashReporter.report(1310850, posId, adData, System.currentTimeMillis() - renderStartTime, -1, isVideo, isMuted, jsBundleVersion);
        }
    }

    /**
     * Size computed by updateContainerSize; zero means no fixed size, and the dynamic view then
     * fills its parent.
     */
    private int dynamicWidth = 0;
    private int dynamicHeight = 0;
    private int containerWidth = 0;
    private int containerHeight = 0;
    /**
     * Makes sure the dynamic view is added only on the first usable layout pass; later passes only
     * refresh the container size fields.
     */
    private volatile boolean viewAdded = false;

    /**
     * Acts only when the dynamic view exists and the new right and bottom edges are positive. The
     * container size is taken from the new bounds before updateContainerSize uses it.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        GDTLogger.i("TangramSplashAdViewWithDynamic " +
                " onLayoutChange bottom:" + bottom + " oldBottom:" + oldBottom);
        if (null != mosaicView && right > 0 && bottom > 0) {
            containerWidth = right - left;
            containerHeight = bottom - top;
            GDTLogger.i("TangramSplashAdViewWithDynamic " +
                    " onLayoutChange mContainerViewWidth:" + containerWidth + " mContainerViewHeight:" + containerHeight);
            try {
                if (!viewAdded) {
                    // Must run after containerWidth and containerHeight are set, because it
                    // derives the dynamic size from containerHeight.
                    updateContainerSize();
                    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The view is given a fixed size and centered only when both dimensions are
                    // known; otherwise it stays MATCH_PARENT in both directions.
                    if (dynamicWidth != 0 && dynamicHeight != 0) {
                        layoutParams.width = dynamicWidth;
                        layoutParams.height = dynamicHeight;
                        layoutParams.gravity = Gravity.CENTER;
                    }
                    addView(mosaicView, layoutParams);
                    viewAdded = true;
                }
            } catch (Throwable throwable) {
                // Errors are logged and swallowed. viewAdded stays false in that case, so the next
                // layout pass tries again.
                GDTLogger.e("TangramSplashAdViewWithDynamic " +
                        " onLayoutChange error ", throwable);
            }
        }
    }

    /**
     * One listener is passed both to the dynamic view and to the custom player. It holds
     * per-render state: whether a cached video exists and whether the script supplies its own
     * timer.
     */
    private class DynamicViewListener implements SplashAdControl {
        /**
         * Passed on to processDynamicErrorAndDowngrade so a downgrade can drop the skip file.
         */
        final File skipFile;
        final SplashAdDynamicView.SplashViewParams loaderParams;

        /**
         * Set by isVideoPlayable. It decides whether exposure follows the video position, and
         * whether render finish or video start completes the display.
         */
        boolean isVideoPlayableFlag = false;
        /**
         * Recorded by canShowCustomSkipButton; when true, finishRender does not start native
         * playback itself.
         */
        boolean hasJsTimer = false;

        public DynamicViewListener(File skipFile, SplashAdDynamicView.SplashViewParams loaderParams) {
            this.skipFile = skipFile;
            this.loaderParams = loaderParams;
        }

        /**
         * Ignored after a downgrade. Otherwise it marks rendering done, cancels the timeout and
         * posts RenderFinishedRunnable, which completes the display only when no cached video
         * exists.
         */
        @Override
        public void onRenderFinish() {
            GDTLogger.i("TangramSplashAdViewWithDynamic " +
                    "SplashAdDynamicView onRenderFinish");
            if (downgraded.get()) {
                GDTLogger.e("TangramSplashAdViewWithDynamic " +
                        "SplashAdDynamicView renderFinish but catched error or downgraded return.");
                return;
            }
            // compareAndSet leaves the flag set if it already was; together with the check above,
            // completion is not recorded once a downgrade has happened.
            renderFinished.compareAndSet(false, true);
            cancelRenderTimeout(renderTimeoutTask);

            GDTLogger.i("TangramSplashAdViewWithDynamic " +
                    "SplashAdDynamicView onRenderFinish :" + jsBundleVersion);
            // As on detach, the fourth value is 1 without a player and 2 with one.
            SplashReporter.report(1310701, posId, adData,
                    System.currentTimeMillis() - renderStartTime, null == videoView ? 1 : 2, isVideo, isMuted, jsBundleVersion);

            SplashReporterV2.report(20002, posId, System.currentTimeMillis() - renderStartTime, isVideo, null != videoView, jsBundleVersion);

            SplashReporterV2.report(20009, posId, isVideo, (null == videoView ? false : true), jsBundleVersion);
            postRunnable(new RenderFinishedRunnable(this));
        }

        /**
         * Event 1 marks video start and posts VideoStartedRunnable to complete the display. Event
         * 2 dispatches player event 13, and event 3 sets player state 3 and finishes the view; any
         * other value is only logged.
         */
        @Override
        public void onVideoPlayerEventChange(final int event){
            GDTLogger.i("TangramSplashAdViewWithDynamic " +
                    "SplashAdDynamicView onVideoPlayerEventChange :" + event);
            if (1 == event) {
                SplashReporter.report(1310751, posId, adData, System.currentTimeMillis() - renderStartTime, 0, isVideo, isMuted, jsBundleVersion);
                videoStarted.compareAndSet(false, true);
                updatePlayerState(0);
                postRunnable(new VideoStartedRunnable(this));
            }
            else if (2 == event) {
                SplashReporter.report(1310752, posId, adData, System.currentTimeMillis() - renderStartTime, 0, isVideo, isMuted, jsBundleVersion);
                dispatchPlayerEvent(13);
            }
            else if (3 == event) {
                SplashReporter.report(1310753, posId, adData, System.currentTimeMillis() - renderStartTime, 0, isVideo, isMuted, jsBundleVersion);
                updatePlayerState(3);
                finishView();
            }
        }

        /**
         * Reports the request and enters the same downgrade path as onError; the return value is
         * always 0.
         */
        @Override
        public int onDowngrade() {
            GDTLogger.e("TangramSplashAdViewWithDynamic " +
                    "SplashAdDynamicView onDowngrade");
            SplashReporter.report(1310706, posId, adData, System.currentTimeMillis() - renderStartTime, 0, isVideo, isMuted, jsBundleVersion);

            SplashReporterV2.report(20007, posId, System.currentTimeMillis() - renderStartTime, isVideo, jsBundleVersion);
            SplashReporterV2.report(20011, posId, isVideo,jsBundleVersion);
            processDynamicErrorAndDowngrade(skipFile);
            return 0;
        }

        /**
         * RenderTimeoutTask also reaches this method, with -50. The code is reported as a number
         * and as a string before the downgrade, which runs at most once.
         */
        @Override
        public void onError(int ret) {
            GDTLogger.e("TangramSplashAdViewWithDynamic " +
                    "SplashAdDynamicView onError :" + ret + " jsBundleVersion :" + jsBundleVersion);
            SplashReporter.report(1310702, posId, adData, System.currentTimeMillis() - renderStartTime, ret, isVideo, isMuted, jsBundleVersion);

            SplashReporterV2.report(20003, posId, System.currentTimeMillis() - renderStartTime, isVideo, jsBundleVersion);
            // This overload takes no numeric report id and carries the error code as text.
            SplashReporterV2.report(posId, isVideo, String.valueOf(ret), jsBundleVersion);
            processDynamicErrorAndDowngrade(skipFile);
        }

        /**
         * Ends the view directly, without going through the downgrade path.
         */
        @Override
        public void onJSHandlerError() {
            GDTLogger.e("TangramSplashAdViewWithDynamic " +
                    "SplashAdDynamicView onJSHandlerError");
            finishView();
        }

        /**
         * Reports exposure at most once through the exposed flag, unless exposureImmediate is set,
         * in which case it only logs. In every case the tick is forwarded to the ad listener
         * through TimerTickRunnable.
         */
        @Override
        public void onTimerTick(final int ms) {
            GDTLogger.i("TangramSplashAdViewWithDynamic " +
                    "SplashAdDynamicView onTimerTick :" + ms);
            // 有视频，并且视频开始播放后才允许上报曝光
            if (isVideoPlayableFlag && null != loaderParams.videoPlayer) {
                // Video path: exposure waits until the position reaches the interval, and only
                // while the video is playing and before its end. With the default 200 ms interval,
                // a position of 180 does nothing and 220 reports.
                int currentPosition = loaderParams.videoPlayer.getCurrentPosition();
                if (currentPosition < loaderParams.videoPlayer.getDuration() && loaderParams.videoPlayer.isPlaying()) {
                    if (!exposureImmediate) {
                        if (currentPosition >= getTimerIntervalMs() && !exposed) {
                            GDTLogger.i("TangramSplashAdViewWithDynamic " +
                                    "SplashAdDynamicView video onExposure");
                            reportExposure();
                            exposed = true;
                        }
                    } else {
                        GDTLogger.i("reportExposureImmediately onExposure not in here");
                    }
                }
            } else {
                // Image path: with duration 5000 and interval 200, a tick of 4900 fails 4900 <=
                // 4800 and is skipped. A tick of 4800 reports and caches position 5000 - 4800 =
                // 200.
                if (!exposureImmediate) {
                    if (ms <= duration - getTimerIntervalMs() && !exposed) {
                        GDTLogger.i("TangramSplashAdViewWithDynamic " +
                                "SplashAdDynamicView image onExposure");
                        cachedPosition = duration - ms;
                        reportExposure();
                        exposed = true;
                    }
                } else {
                    GDTLogger.i("reportExposureImmediately onExposure not in here");
                }
            }

            // Posted after the exposure check, so the listener still receives ticks after exposure
            // has been reported.
            postRunnable( new TimerTickRunnable(this, ms));
        }

        /**
         * Reports the click and hands the dynamic view to the shared jump handling; jumpType and
         * the coordinates are only logged.
         */
        @Override
        public void onAdJump(int jumpType, float clickX, float clickY) {
            GDTLogger.i("TangramSplashAdViewWithDynamic" +
                    " SplashAdDynamicView onAdJump gestureType :" + jumpType);
            SplashReporter.report(1310704, posId, adData, 0, 0, isVideo, isMuted, jsBundleVersion);

            SplashReporterV2.report(20005, posId, isVideo, jsBundleVersion);
            onJumpClick(mosaicView);
        }

        /**
         * After a downgrade, and if configured to ignore skips, it reports the skip and returns
         * without acting. Otherwise type 0 follows the manual flag, type 3 counts as manual, and
         * every other type is handled as automatic.
         */
        @Override
        public void onAdSkipped(boolean manual, int skipType) {
            GDTLogger.i("TangramSplashAdViewWithDynamic " +
                    "SplashAdDynamicView onAdSkipped :" + manual + ", skipType :" + skipType);
            SplashReporter.report(1310703, posId, adData, 0, manual? 0 : -1, isVideo, isMuted, jsBundleVersion);

            SplashReporterV2.report(20004, posId, isVideo,manual, jsBundleVersion, skipType);
            if (shouldIgnoreSkip()) {
                GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView" +
                        " onAdSkipped but ignoreSkippWhenDynamicDowngraded.");
                SplashReporterV2.report(20011, posId, isVideo, manual, jsBundleVersion, skipType);
                return;
            }
            if (skipType == 0) {
                handleSkipLogic(manual);
            } else {
                if (3 == skipType) {
                    handleSkipLogic(true);
                } else if (4 == skipType
                        || 1 == skipType
                        || 2 == skipType
                ) {
                    handleSkipLogic(false);
                } else {
                    handleSkipLogic(false);
                }
            }
        }

        @Override
        public boolean canShowCustomAdIcon() {
            return customAdIconView != null;
        }

        @Override
        public boolean canShowVideoVoiceButton() {
            return !ConfigManager2.isPosValueEqual(posId, "splashVolumeSwitch", 0, 1);
        }

        @Override
        public boolean canShowCustomVoiceButton() {
            return voiceButton != null && voiceIcon != null;
        }

        @Override
        public void onVideoMuteChanged(final float volume) {
            GDTLogger.i("TangramSplashAdViewWithDynamic " +
                    "SplashAdDynamicView onVideoMuteChanged :" + volume);
        }

        /**
         * Returns the mute state read before the click is forwarded to the controller; returns
         * true when there is no voice controller.
         */
        @Override
        public boolean handleVoiceButtonClick() {
            if (null != voiceController) {
                final boolean result = voiceController.isMuted();
                voiceController.onClick(null);
                return result;
            }
            return true;
        }

        /**
         * Never below 5000: a 3000 ms video yields 5000, an 8000 ms video yields 8000, and no
         * player yields 5000.
         */
        @Override
        public int getTimeLife() {
            final int splashTimeLife = null != loaderParams.videoPlayer ? loaderParams.videoPlayer.getDuration() : 0;
            GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView getTimeLife :" + splashTimeLife);
            return Math.max(5000, splashTimeLife);
        }

        /**
         * Configurable exposure delay, default 200 ms. It serves both as the video position
         * threshold and as the image tick margin in onTimerTick.
         */
        @Override
        public int getTimerIntervalMs() {
            return GDTADManager.getInstance().getSM().getInteger("splashOnExposureTimeDelay", 200);
        }

        /**
         * Checks the cache by fileName first and falls back to url. The result is stored in the
         * flag, which later drives exposure and render completion.
         */
        @Override
        public boolean isVideoPlayable(String url, String fileName) {
            // 优先fileName
            if (FileUtil2.getCacheFile(2, posId, fileName).exists()) {
                isVideoPlayableFlag = true;
            } else {
                isVideoPlayableFlag = FileUtil2.getCacheFile(2, posId, url).exists();
            }
            GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView isVideoPlayable :" + isVideoPlayableFlag);
            return isVideoPlayableFlag;
        }

        /**
         * Besides answering, this records whether the script has its own tick API; finishRender
         * reads that value later.
         */
        @Override
        public boolean canShowCustomSkipButton(boolean hasOnTickJsApi) {
            GDTLogger.i("TangramSplashAdViewWithDynamic [canShowCustomSkipButton] hasJsTimer:" + hasOnTickJsApi);
            hasJsTimer = hasOnTickJsApi;
            return customSkipView != null;
        }

        @Override
        public boolean canShowCustomWifiPreload() {
            return wifiPreloadView != null;
        }

        /**
         * False when there is no ad data.
         */
        @Override
        public boolean canShowFreeMode() {
            final boolean canShowFreeModeAd = null != adData && adData.isFreeModeAd();
            GDTLogger.i("TangramSplashAdViewWithDynamic " +
                    "canShowFreeModeAd :" + canShowFreeModeAd);
            return canShowFreeModeAd;
        }

        @Override
        public int getBottomSafeAreaHeight() {
            GDTLogger.i("TangramSplashAdViewWithDynamic " +
                    "getBottomSafeAreaHeight :" + bottomSafeAreaHeight);
            return bottomSafeAreaHeight;
        }

        /**
         * Called from RenderFinishedRunnable or VideoStartedRunnable. It loads the cached image
         * and prepares the base view; with a custom skip view and no script timer, it also starts
         * native video or image playback. Binding, countdown, timer and display callbacks all come
         * before the dynamic view is made visible.
         */
        private void finishRender() {
            loadSplashImage();
            prepareView();
            if (customSkipView != null) {
                initTikTokView();
                GDTLogger.i("TangramSplashAdViewWithDynamic after initTikTokView hasJsTimer:" + hasJsTimer);
                if (!hasJsTimer) {
                    if (isVideoPlayableFlag) {
                        startVideoPlayback();
                    } else {
                        startPlayback();
                    }
                }
            }
            bindLayout();
            startCountdown();
            startTimer();
            onDisplayed();
            mosaicView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false at or below the configured API level (default 26), so on API 26 with defaults
     * the old renderer is kept. Above that level, the dynamicSplashUseNewRender config check
     * decides.
     */
    private boolean useNewRenderer() {
        if (Build.VERSION.SDK_INT <= ConfigManager2.getInt("dynamicUseChoreographerAboveAND11", 26)) {
            GDTLogger.i("Build.VERSION.SDK_INT <= Android_SDK_VERSION in wuji, can not use new render");
            return false;
        }
        return ConfigManager2.isValueEqual("dynamicSplashUseNewRender", 1, 1);
    }

    /**
     * Shows the cached image for the ad's image URL only when the device supports the dynamic
     * splash; adData must be non-null by this point.
     */
    private void loadSplashImage() {
        if (SplashUtils.isDynamicSupported(getContext())) {
            MediaHelper.showImage(this, FileUtil2.getCacheFile(1, posId, adData.getImgUrl()));
        }
    }

    /**
     * Skips completion when a cached video exists, leaving it to VideoStartedRunnable after video
     * event 1.
     */
    private class RenderFinishedRunnable implements Runnable {

        private final DynamicViewListener l;

        public RenderFinishedRunnable(DynamicViewListener listener) {
            this.l = listener;
        }

        @Override
        public void run() {
            if (!l.isVideoPlayableFlag) {
                l.finishRender();
                showContent();
            }
        }
    }

    /**
     * Attaches the player view and clears the show-skip flag before completing the display.
     */
    private class VideoStartedRunnable implements Runnable {

        private final DynamicViewListener l;

        public VideoStartedRunnable(DynamicViewListener listener) {
            l = listener;
        }

        @Override
        public void run() {
            attachVideoView(videoView);
            setShowSkipFlag(false);

            l.finishRender();
            showContent();
        }
    }

    /**
     * Forwards the tick as ADEvent type 5, with ms boxed as a Long, only when a listener is set
     * and canNotifyAdEvent allows it.
     */
    private class TimerTickRunnable implements Runnable {

        private final DynamicViewListener l;

        private final int ms;

        public TimerTickRunnable(DynamicViewListener listener, int ms) {
            this.l = listener;
            this.ms = ms;
        }

        @Override
        public void run() {
            if (null != adListener && canNotifyAdEvent) {
                adListener.onADEvent(new ADEvent(5, new Object[]{Long.valueOf(ms)}));
            }
        }
    }

    /**
     * Never ignores a skip before a downgrade. After one, config value 1 or 2 ignores only when it
     * equals the current mode, and 3 always ignores; for example, config 2 with mode 1 does not
     * ignore.
     */
    private boolean shouldIgnoreSkip() {
        if (!downgraded.get()) {
            GDTLogger.i("TangramSplashAdViewWithDynamic " +
                    "ignoreSkipWhenDynamicDowngraded not downgraded just skip ad.");
            return false;
        }
        boolean shouldIgnore = false;
        int shouldIgnoreMode = ConfigManager2.getInt("ignoreSkipAfterViewDowngraded", 0);
        shouldIgnore = shouldIgnoreMode == 1 && mode == 1
                || shouldIgnoreMode == 2 && mode == 2 || shouldIgnoreMode == 3;
        GDTLogger.i("TangramSplashAdViewWithDynamic " +
                "ignoreSkipWhenDynamicDowngraded ignore:" + shouldIgnore);
        return shouldIgnore;
    }

    /**
     * After recycleMosaicDelayMs (default 0), destroys the engine of whichever dynamic view is
     * current when the task runs.
     */
    private void recycleMosaicEngine() {
        GDTLogger.i("TangramSplashAdViewWithDynamic " +
                "[recycleMosaicEngine] in");
        postRunnable(new Runnable() {
            @Override
            public void run() {
                final SplashAdDynamicView view = mosaicView;
                GDTLogger.i("TangramSplashAdViewWithDynamic " +
                        "[recycleMosaicEngine] invoke :" + view);
                if (null != view) {
                    view.destroyEngine();
                }
            }
        }, ConfigManager2.getInt("recycleMosaicDelayMs", 0));
    }

    /**
     * Defers to the base class when useBaseRender is set. Otherwise it needs dynamic support and a
     * positive container size, and without them the previous dynamic size stays unchanged.
     */
    @Override
    public void updateContainerSize() {
        if (useBaseRender) {
            super.updateContainerSize();
            return;
        }

        if (SplashUtils.isDynamicSupported(getContext())
                && containerWidth > 0 && containerHeight > 0) {
            // Fits a 1080:1920 area to the container height; for example, a height of 2400 gives a
            // width of 2400 / 1920 * 1080 = 1350.
            int width = (int) (containerHeight * 1.0f / 1920 * 1080.0);
            int height = containerHeight;
            GDTLogger.i("动态化-折叠屏互动组件上屏前，设置宽高:" + width + " height:" + height);
            dynamicWidth = width;
            dynamicHeight = height;

            // Guards against truncation to zero: a container height of 1 gives 0.5625, which
            // truncates to width 0, and nothing is pushed to the three screen-size holders.
            if (width > 0 && height > 0) {
                DisplayUtils.setScreenSize(width, height);
                DeviceScreen.setScreenSize(width, height);
                Utils.initScreenSize(width, height);
            }
        }
    }

    /**
     * Forwards the switch to the shared foreground monitor.
     */
    @Override
    public void onSwitchForegroundHandler() {
        GDTLogger.i("TangramSplashAdViewWithDynamic " +
                "onSwitchForeground");
        ForegroundMonitor.getInstance().notifyForeground();
    }

    @Override
    public void onSwitchBackgroundHandler() {
        GDTLogger.i("TangramSplashAdViewWithDynamic " +
                "onSwitchBackground");
        ForegroundMonitor.getInstance().notifyBackground();
    }

    @Override
    public boolean isRenderFinished() {
        return renderFinished.get();
    }

    @Override
    public boolean isVideoStarted() {
        return videoStarted.get();
    }

    /**
     * Before video start, returns the cached image position, which stays 0 until exposure sets it.
     * After start, reads the live player, or 0 if the player has already been freed.
     */
    @Override
    public long getCurrentPosition() {
        if (useBaseRender) {
            return super.getCurrentPosition();
        }
        if (isVideoStarted()) {
            final DynamicVideoPlayer player = videoView;
            return null != player ? player.getCurrentPosition() : 0;
        } else {
            return cachedPosition;
        }
    }

    @Override
    public boolean isVideoPlaying() {
        if (useBaseRender) {
            return super.isVideoPlaying();
        }
        final DynamicVideoPlayer player = videoView;
        return null != player && player.isPlaying();
    }

    @Override
    public void setVolumeOff() {
        if (useBaseRender) {
            super.setVolumeOff();
            return;
        }
        GDTLogger.i("TangramSplashAdViewWithDynamic " +
                "setVolumeOff :" + videoView);
        final DynamicVideoPlayer player = videoView;
        if (null != player) {
            player.setMute(true);
        }
    }

    @Override
    public int getVideoWidth() {
        if (useBaseRender) {
            return super.getVideoWidth();
        }
        final DynamicVideoPlayer player = videoView;
        if (null != player && player.getVideoView() != null) {
            return player.getVideoView().getVideoWidth();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (useBaseRender) {
            return super.getVideoHeight();
        }
        final DynamicVideoPlayer player = videoView;
        if (null != player && player.getVideoView() != null) {
            return player.getVideoView().getVideoHeight();
        }
        return 0;
    }

    @Override
    public long getVideoDuration() {
        if (useBaseRender) {
            return super.getVideoDuration();
        }
        final DynamicVideoPlayer player = videoView;
        return null != player ? player.getDuration() : 0;
    }

    /**
     * Synchronized, so finishes coming from callbacks, detach, skips and downgrade run one at a
     * time. It recycles the engine, stops and frees the player, and resets the three flags; a
     * throwable is reported with -2.
     */
    @Override
    public synchronized void finishView() {
        try {
            super.finishView();
            GDTLogger.i("TangramSplashAdViewWithDynamic " +
                    "finish :" + videoView);
            recycleMosaicEngine();

            final DynamicVideoPlayer player = videoView;
            if (null != player) {
                player.stop();
                player.freePlayer();
                videoView = null;
            }

            // Clearing this flag lets a later error downgrade again.
            downgraded.set(false);
            renderFinished.set(false);
            videoStarted.set(false);
        } catch (Throwable throwable) {
            GDTLogger.e("TangramSplashAdViewWithDynamic " +
                    "finish catch error :", throwable);
            SplashReporter.report(1310850, posId, adData, System.currentTimeMillis() - renderStartTime, -2, isVideo, isMuted, jsBundleVersion);
        }
    }

    @Override
    public void pauseVideo() {
        if (useBaseRender) {
            super.pauseVideo();
            return;
        }
        GDTLogger.i("TangramSplashAdViewWithDynamic " +
                "pauseVideo :" + videoView);
        final DynamicVideoPlayer player = videoView;
        if (null != player) {
            player.pause();
        }
    }

    @Override
    public void resumeVideo() {
        if (useBaseRender) {
            super.resumeVideo();
            return;
        }
        GDTLogger.i("TangramSplashAdViewWithDynamic " +
                "resumeVideo :" + videoView);
        final DynamicVideoPlayer player = videoView;
        if (null != player) {
            player.start();
        }
    }

    /**
     * Set in renderSplashDynamicView and attached to the reports; it stays null if the lookup
     * throws.
     */
    private String jsBundleVersion;
    /**
     * Set through setFullScreenFlag, including by processDynamicErrorAndDowngrade; once true, the
     * player, size and skip overrides defer to the base class.
     */
    private boolean useBaseRender;

    @Override
    public void setFullScreenFlag(boolean fullScreenFlag) {
        useBaseRender = fullScreenFlag;
    }

    /**
     * Ignores skipType and only forwards the skip click to the script.
     */
    @Override
    public void reportSkipped(int skipType){
        GDTLogger.i("TangramSplashAdViewWithDynamic reportSkipped :" + skipType);
        notifyJsSkipClicked();
    }

    /**
     * Needs a custom skip view, the customSkipViewClickedNotifyJS switch, and a dynamic view whose
     * engine exposes a script runtime. If any of these is missing, it logs where the other checks
     * do and returns without calling the script.
     */
    private void notifyJsSkipClicked() {
        if (customSkipView == null) {
            GDTLogger.e("TangramSplashAdViewWithDynamic " +
                    "notifyJsSplashSkipViewClicked return no skipView");
            return;
        }
        boolean needNotifyJSEngine = ConfigManager2.isValueEqual("customSkipViewClickedNotifyJS", 0, 1);
        GDTLogger.i("TangramSplashAdViewWithDynamic needNotifyJSEngine :" + needNotifyJSEngine);
        if (!needNotifyJSEngine) {
            return;
        }
        final SplashAdDynamicView view = mosaicView;
        if (null != view && null != view.getEngine() && null != view.getEngine().getJsEngine()) {
            final JsEngine jsEngine = view.getEngine().getJsEngine();
            Map<String, Object> params = new HashMap<>();
            params.put("needCallNativeSkip", false);
            jsEngine.callFunction("skipAd", new Object[] { true, params }, null);
        } else {
            GDTLogger.e("TangramSplashAdViewWithDynamic " +
                    "getJSEngine failed");
        }
    }

    /**
     * Builds the loader params, an optional custom player and the dynamic view, then reports the
     * start, shows the ad and arms the render timeout.
     */
    @Override
    public void renderSplashDynamicView(File skipFile, int skipViewType) {
        if (debuggable) {
            DynamicDebugUtil.log((adData != null ? adData.getAdInfo() : ""));
        }
        SplashAdDynamicView.SplashViewParams loaderParams = new SplashAdDynamicView.SplashViewParams();
        loaderParams.adId = posId;
        loaderParams.order = adData;
        final DynamicViewListener renderCallback = new DynamicViewListener(skipFile, loaderParams);
        loaderParams.imageLoader = new DynamicImageLoader(posId);
        loaderParams.videoLoader = new DynamicVideoLoader(posId);
        try {
            // The cast holds because the image loader was created as a DynamicImageLoader on the
            // line above; failures are only logged.
            MosaicConfig.getInstance().setImageLoader((DynamicImageLoader) loaderParams.imageLoader);
        } catch (Throwable throwable) {
            GDTLogger.e("MosaicConfig setImageLoader error :", throwable);
        }
        // A custom player is created only with ad data, a non-empty video URL and player type 1,
        // and it receives the same listener as the dynamic view.
        if (null != adData && !TextUtils.isEmpty(adData.getVideoUrl()) && adData.getVideoPlayerType() == 1) {
            GDTLogger.i("TangramSplashAdViewWithDynamic " +
                    "add custom DynamicVideoPlayer.");
            loaderParams.videoPlayer = videoView = new DynamicVideoPlayer(getContext(), posId, renderCallback, adData);
        }

        // Set before the dynamic view is constructed, and inverted from useNewRenderer.
        AnimatorConfig.setRunOnOldRenderer(!useNewRenderer());

        this.mosaicView = new SplashAdDynamicView(getContext(), loaderParams, renderCallback);
        mosaicView.setId(23);

        // Set after construction, so reported render times start just before the bundle version
        // lookup and showAd.
        renderStartTime = System.currentTimeMillis();

        try {
            // 获取当前使用的模板bundle版本
            jsBundleVersion = DKBundleManager.getModuleVersion("GDTTangramSplash-mosaic");
            String templateId = adData != null ? adData.getTemplateId() : "";
            String styleId = adData != null ? adData.getStyleId() : "";
            GDTLogger.i("TangramSplashAdViewWithDynamic " +
                    "renderSplashDynamicView JS bundle:" + jsBundleVersion + " template id :" + templateId + " style id :" + styleId);
        } catch (Throwable throwable) {
            GDTLogger.e("TangramSplashAdViewWithDynamic " +
                    "js bundle version get error:", throwable);
        }
        SplashReporter.report(1310700, posId, adData, 0, 0, isVideo, isMuted, jsBundleVersion);

        SplashReporterV2.report(20001, posId, isVideo, jsBundleVersion);
        mosaicView.showAd();
        // Holds this view weakly, so a pending timeout does not keep a finished view reachable;
        // the delay is the position's render timeout.
        renderTimeoutTask = new RenderTimeoutTask(new WeakReference<>(this), renderCallback);
        postRunnable(renderTimeoutTask, SplashUtils.getRenderTimeout(posId));
    }

    /**
     * A manual skip goes through the skip click listener with a synthetic view of id 25, and
     * nothing happens if there is no listener. An automatic skip marks the ad skipped and finishes
     * directly.
     */
    private void handleSkipLogic(boolean manual) {
        if (manual) {
            View view = new View(getContext());
            view.setId(25);
            final SkipClickListener listener = skipClickListener;
            if (listener != null) {
                listener.onClick(view);
            }
        } else {
            setSkipped(true);
            finishView();
        }
    }

    /**
     * Calls onError(-50) on the listener only if no downgrade has happened yet. If the owner was
     * collected or the callback is missing, it just logs.
     */
    public static final class RenderTimeoutTask implements Runnable {
        private final WeakReference<DynamicSplashAdView> weakOwner;
        private final SplashAdControl renderCallback;

        public RenderTimeoutTask(WeakReference<DynamicSplashAdView> weakRef, SplashAdControl control) {
            weakOwner = weakRef;
            renderCallback = control;
        }

        @Override
        public void run() {
            GDTLogger.e("TangramSplashAdViewWithDynamic splash dynamic render timeout !");
            final DynamicSplashAdView owner = null != weakOwner ? weakOwner.get() : null;
            if (null == owner || null == renderCallback) {
                GDTLogger.e("TangramSplashAdViewWithDynamic splash dynamic render timeout params invalid");
                return;
            }
            if (!owner.downgraded.get()) {
                GDTLogger.e("TangramSplashAdViewWithDynamic splash dynamic render timeout , not received any error before");
                renderCallback.onError(-50);
            }
        }
    }

    /**
     * Static and holding copies of the report values, so it keeps no reference to the view that
     * started the pre-warm.
     */
    public static final class MosaicInitCallback implements FusionDynamicManager.InitCallback {

        private String posId;
        private AdData adData;
        private long startTime;
        private boolean isVideo;
        private boolean isMuted;

        public MosaicInitCallback(String posId, AdData adData, long start, boolean isVideo, boolean isMuted) {
            this.posId = posId;
            this.adData = adData;
            this.startTime = start;
            this.isVideo = isVideo;
            this.isMuted = isMuted;
        }

        @Override
        public void onInitFailed(int error) {
            SplashReporter.report(1310712, posId, adData, System.currentTimeMillis() - startTime, error, isVideo, isMuted);
        }

        @Override
        public void onInitSuccess(DKMosaicEngine engine) {
            SplashReporter.report(1310711, posId, adData, System.currentTimeMillis() - startTime, 0, isVideo, isMuted);
        }
    }

    @Override
    public void setSkippable(boolean skippable) {
        if (useBaseRender) {
            super.setSkippable(skippable);
        }
    }

    /**
     * Runs at most once until finishView clears the flag. It cancels the timeout, recycles the
     * engine and switches to base rendering, then posts the hide, the detach and the native
     * downgrade.
     */
    @Override
    public void processDynamicErrorAndDowngrade(File skipFile) {
        if (!downgraded.compareAndSet(false, true)) {
            GDTLogger.e("TangramSplashAdViewWithDynamic " +
                    " already processDynamicErrorAndDowngrade return");
            return;
        }
        GDTLogger.i("TangramSplashAdViewWithDynamic " +
                "processDynamicErrorAndDowngrade come in :" + downgraded.get());
        cancelRenderTimeout(renderTimeoutTask);

        // 1.recycle js engine when error
        recycleMosaicEngine();
        // 2.set full screen flag.
        setFullScreenFlag(true);
        // 3.downgrade.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                final View view = mosaicView;
                if (null != view) {
                    view.setVisibility(View.GONE);
                    ViewUtil.detachView(view);
                }
                // The downgrade mode comes from the position's config, while this view's own mode
                // is passed as the skip view type.
                int mode = ConfigManager2.getDowngradeMode(posId);
                downgradeSplashDynamicViewToNativeView(mode, skipFile, DynamicSplashAdView.this.mode);
            }
        });
    }

    /**
     * Modes 1 to 5 pass adData to the matching DowngradeHelper call and then drop the skip file:
     * the cached file for type 2, the temporary file for type 1. Any other mode finishes the view
     * and keeps the file.
     */
    private void downgradeSplashDynamicViewToNativeView(int mode, File skipFile, int skipViewType) {
        GDTLogger.e("TangramSplashAdViewWithDynamic "
                + "[downgradeSplashDynamicViewToNativeView] mode :" + mode);
        SplashReporter.report(1310705, posId, adData, System.currentTimeMillis() - renderStartTime, mode, isVideo, isMuted, jsBundleVersion);

        SplashReporterV2.report(20010, posId, isVideo, mode, jsBundleVersion);
        if (mode == 1) {
            DowngradeHelper.downgradeToNativeMode1(adData);
        } else if (mode == 2) {
            DowngradeHelper.downgradeToNativeMode2(adData);
        } else if (mode == 3) {
            DowngradeHelper.downgradeToNativeMode3(adData);
        } else if (mode == 4) {
            DowngradeHelper.downgradeToNativeMode4(adData);
        } else if (mode == 5) {
            DowngradeHelper.downgradeToNativeMode5(adData);
        } else {
            GDTLogger.e("TangramSplashAdViewWithDynamic SplashAdDynamicView onError no need downgrade :" + mode);
            finishView();
            return;
        }
        if (skipViewType == 2) {
            removeCachedFile(skipFile);
        } else if (skipViewType == 1) {
            removeTempFile(skipFile);
        }
    }
}
