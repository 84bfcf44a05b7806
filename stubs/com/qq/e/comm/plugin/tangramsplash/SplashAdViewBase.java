// Stand-in for the splash ad SDK's native splash view: the ad, its placement and state (video, muted, skipped, exposed), the host's custom views and listener, and the steps of showing it; no ads are served here, so nothing is ever shown and the steps only keep state.
package com.qq.e.comm.plugin.tangramsplash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.plugin.base.ad.model.AdData;
import com.qq.e.comm.plugin.tangramsplash.util.SkipClickListener;

import java.io.File;

public class SplashAdViewBase extends FrameLayout {
    /** The host's voice button behaviour. */
    public interface VoiceController {
        boolean isMuted();

        void onClick(View view);
    }

    protected final String appId;
    protected final String posId;
    protected AdData adData;
    protected boolean isVideo;
    protected boolean isMuted = true;
    /** The downgrade mode the splash was shown with, 0 when none. */
    protected int mode;
    /** How long the splash lasts, in ms. */
    protected int duration = 5000;
    protected boolean exposureImmediate;
    protected boolean exposed;
    protected volatile boolean canNotifyAdEvent = true;
    protected volatile ADListener adListener;
    protected SkipClickListener skipClickListener;
    protected View customSkipView;
    protected View customAdIconView;
    protected View voiceButton;
    protected View voiceIcon;
    protected VoiceController voiceController;
    protected View wifiPreloadView;
    protected int bottomSafeAreaHeight;
    protected volatile boolean skipped;
    protected boolean skippable = true;
    protected boolean showSkip = true;
    protected boolean fullScreen;
    protected int playerState = -1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View videoView;

    public SplashAdViewBase(Context context, String appId, String posId) {
        super(context);
        this.appId = appId;
        this.posId = posId;
    }

    public void setAdListener(ADListener adListener) {
        this.adListener = adListener;
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }

    protected void postRunnable(Runnable runnable) {
        mainHandler.post(runnable);
    }

    protected void postRunnable(Runnable runnable, int delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }

    protected void cancelRenderTimeout(Runnable task) {
        if (task != null) {
            mainHandler.removeCallbacks(task);
        }
    }

    protected void updatePlayerState(int state) {
        playerState = state;
    }

    /** Tells the host listener of a player event; with no ad there is none to tell. */
    protected void dispatchPlayerEvent(int event) {
    }

    /** Counts the ad as seen; no report leaves the device here. */
    protected void reportExposure() {
        exposed = true;
    }

    protected void onJumpClick(View view) {
    }

    protected void prepareView() {
    }

    protected void initTikTokView() {
    }

    protected void startVideoPlayback() {
    }

    protected void startPlayback() {
    }

    protected void bindLayout() {
    }

    protected void startCountdown() {
    }

    protected void startTimer() {
    }

    protected void onDisplayed() {
    }

    protected void showContent() {
        setVisibility(View.VISIBLE);
    }

    protected void attachVideoView(View view) {
        if (view != null && view.getParent() == null) {
            videoView = view;
            addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    protected void setShowSkipFlag(boolean show) {
        showSkip = show;
    }

    protected void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    protected void removeCachedFile(File file) {
        if (file != null) {
            file.delete();
        }
    }

    protected void removeTempFile(File file) {
        if (file != null) {
            new File(file.getAbsolutePath() + ".tmp").delete();
        }
    }

    public void updateContainerSize() {
    }

    public void onSwitchForegroundHandler() {
    }

    public void onSwitchBackgroundHandler() {
    }

    public boolean isRenderFinished() {
        return false;
    }

    public boolean isVideoStarted() {
        return false;
    }

    public long getCurrentPosition() {
        return 0L;
    }

    public boolean isVideoPlaying() {
        return false;
    }

    public void setVolumeOff() {
        isMuted = true;
    }

    public int getVideoWidth() {
        return videoView == null ? 0 : videoView.getWidth();
    }

    public int getVideoHeight() {
        return videoView == null ? 0 : videoView.getHeight();
    }

    public long getVideoDuration() {
        return 0L;
    }

    /** Ends the splash: takes its views off and stops telling the listener. */
    public synchronized void finishView() {
        canNotifyAdEvent = false;
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    public void pauseVideo() {
    }

    public void resumeVideo() {
    }

    public void setFullScreenFlag(boolean fullScreenFlag) {
        fullScreen = fullScreenFlag;
    }

    public void reportSkipped(int skipType) {
    }

    /** Shows the splash with its dynamic view; the native splash has none. */
    public void renderSplashDynamicView(File skipFile, int skipViewType) {
    }

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    /** Gives up the dynamic view after an error; the native splash has none. */
    public void processDynamicErrorAndDowngrade(File skipFile) {
    }
}
