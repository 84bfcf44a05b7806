/*
 * Runs a splash-ad interaction in which a VoiceSlideView reacts to microphone input and to the
 * phone's rotation. prepare checks the ad data and prepares the easter egg unless the type is
 * LEAN_FORWARD_VOICE_NO_EASTER_EGG. createView then builds the view and registers an enable
 * callback, which adds the view full-screen through the interactive callback and starts it.
 * AnimListener reports the slide start, schedules the shared autoJumpTask when the animation
 * finishes, and sends successful results to onClickTrigger, which reports completion. destroy and
 * onInteractEnd remove any pending autoJumpTask so a delayed jump cannot fire after teardown.
 */
package com.qq.e.comm.plugin.tangramsplash.interactive.slopecard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.base.ad.model.AdData;
import com.qq.e.comm.plugin.base.ad.model.InteractiveInfo;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractListener;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveCallback;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveType;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveViewTask;
import com.qq.e.comm.plugin.tangramsplash.report.SplashReporter;
import com.qq.e.comm.plugin.tangramsplash.util.SplashDeviceUtil;
import com.qq.e.comm.plugin.util.BitmapUtil;
import com.qq.e.comm.plugin.device.CacheFileUtil;
import app.thread.ThreadUtil2;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.fusion.widget.slopecard.SlopeCardView;
import com.tencent.ams.fusion.widget.tma.VoiceSlideView;

import java.io.File;

public class LeanForwardVoiceAd extends SlopeCardAd {

    /**
     * Assigned only in buildSlopeCardView and stays null if that method returns before creating
     * the view; most methods copy it into a local first, so each step within one call acts on the
     * same view.
     */
    private VoiceSlideView slideView;

    public LeanForwardVoiceAd(AdData adInfo, InteractListener interactListener) {
        super(adInfo, interactListener);
    }

    /**
     * True only for LEAN_FORWARD_VOICE_NO_EASTER_EGG; that type skips easter-egg preparation in
     * prepare and skips the end-card check in onClickTrigger.
     */
    private boolean isLeanForwardType() {
        return mInteractiveInfo != null && mInteractiveInfo.getInteractiveType() == InteractiveType.LEAN_FORWARD_VOICE_NO_EASTER_EGG;
    }

    @Override
    public void destroy() {
        try {
            // The final local lets the posted Runnable act on the view present at destroy time,
            // and posting runs the teardown through the view's own message queue rather than on
            // the calling thread.
            final VoiceSlideView currentView = slideView;
            if (currentView != null) {
                slideView.removeCallbacks(autoJumpTask);
                currentView.post(new Runnable() {
                    @Override
                    public void run() {
                        currentView.setEnabled(false);
                        currentView.stopAnimation();
                        currentView.setVisibility(View.GONE);
                        currentView.setOnSlopeSlideInteractListener(null);
                        currentView.setOnVoiceRecordListener(null);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resources are released only when the flag is set, and the superclass teardown always
        // runs last, after the view teardown has been queued.
        if (mNeedReleaseResources) {
            releaseResources();
        }
        super.destroy();
    }

    @Override
    public void onAdPause() {
        super.onAdPause();
        // Pausing happens only when the ad enables animation pausing; onAdResume uses the same
        // condition, so pause and resume stay paired.
        if (slideView != null && mAdInfo != null && mAdInfo.isPauseAnimationEnabled()) {
            slideView.pauseAnimation();
        }
    }

    @Override
    public void onAdResume() {
        super.onAdResume();
        if (slideView != null && mAdInfo != null && mAdInfo.isPauseAnimationEnabled()) {
            slideView.resumeAnimation();
        }
    }

    @Override
    public void onApngAnimComplete() {
        if (slideView != null) {
            slideView.onApngAnimComplete();
        }
    }

    @Override
    public void clearFromOutSide() {
        GDTLogger.i("LeanForwardVoiceAd:  clearFromOutSide :" + Thread.currentThread());
        try {
            // Unlike destroy, this only disables the view and stops its animation; it stays
            // visible, keeps its listeners and any pending autoJumpTask.
            VoiceSlideView temp = slideView;
            if (temp != null) {
                temp.setEnabled(false);
                temp.stopAnimation();
            }
        } catch (Throwable t) {
            GDTLogger.e("LeanForwardVoiceAd:  clearFromOutSide error :", t);
        }

    }

    @Override
    public void onInteractEnd() {
        // Cancelling here stops a delayed jump scheduled by onAnimatorFinish from firing after the
        // interaction has ended.
        if (slideView != null) {
            slideView.removeCallbacks(autoJumpTask);
        }
        super.stopInteract();
    }

    /**
     * Called only from buildSlopeCardView when cached images are missing; view building continues
     * afterwards.
     */
    private void handleError(int code, String msg) {
        GDTLogger.e("LeanForwardVoiceAd:  handleError :" + code + " message :" + msg);
        if (mInteractiveCallback != null) {
            mInteractiveCallback.onInteractiveError(code, msg);
        }
    }

    @Override
    public boolean prepare() {
        // Returns false only when data is missing; any other case returns true once the easter-egg
        // branch has run.
        if (mAdInfo == null || mInteractiveInfo == null) {
            GDTLogger.e("mAdInfo or mInteractiveInfo is null");
            return false;
        }
        if (isLeanForwardType()) {
            GDTLogger.d("无彩蛋页");
        } else {
            prepareEasterEgg();
        }
        return true;
    }

    @Override
    public void onClickTrigger(final int el) {
        // The trigger is recorded first; the vibration and completion callback are handed to
        // ThreadUtil2 as a Runnable.
        onInteractTriggered(el);
        ThreadUtil2.execute(new Runnable() {
            @Override
            public void run() {
                // The callback is read once so every branch reports to the same reference; if
                // mInteractiveInfo is null, no completion is reported at all.
                InteractiveCallback temp = mInteractiveCallback;
                try {
                    if (mInteractiveInfo != null) {
                        if (mInteractiveInfo.isVibrate()) {
                            SplashDeviceUtil.vibrate(500L);
                        }
                        // With an end card to show, the jump is left to the end card
                        if (!isLeanForwardType()) {
                            if (endCardController != null && endCardController.willShowEndCard()) {
                                if (temp != null) {
                                    temp.onInteractComplete(false);
                                }
                                return;
                            }
                        }
                        if (temp != null) {
                            temp.onInteractComplete(true);
                        }
                    }
                } catch (Throwable e) {
                    GDTLogger.e("LeanForwardVoiceAd: clickTrigger");
                }
            }
        });
    }

    @Override
    public void createView() {
        // Without an app context neither the view nor the enable callback is set up, so the
        // interaction never appears.
        if (GDTADManager.getInstance().getAppContext() == null) {
            return;
        }
        buildSlopeCardView();
        startEnableDrawAfterAdShow();
    }

    private void buildSlopeCardView() {
        AdData temp = mAdInfo;
        InteractiveInfo info = mInteractiveInfo;
        if (temp == null || info == null) {
            GDTLogger.e("buildSlopeCardView error, adInfo or interactiveInfo null");
            return;
        }
        InteractiveInfo.EasterEggInfo easterEgg = info.getEasterEggInfo();
        // Easter-egg info is required even for the no-easter-egg type; returning here leaves
        // slideView null, so the enable callback later adds nothing.
        if (easterEgg == null) {
            GDTLogger.e("buildSlopeCardView error, easterEggInfo null");
            return;
        }
        final Context context = GDTADManager.getInstance().getAppContext();
        if (context == null) {
            GDTLogger.e("buildSlidView error context null");
            return;
        }
        slideView = new VoiceSlideView(context);
        VoiceSlideView temp2 = slideView;
        temp2.setTitle(TextUtils.isEmpty(info.getTitle()) ? "吹屏幕或者前倾手机" : info.getTitle());
        temp2.setSubTitle(TextUtils.isEmpty(info.getSubTitle()) ? "跳转详情页或第三方应用" : info.getSubTitle());

        // Both images come from the cache keyed by the ad's position id; if either file is
        // missing, an error is reported but the view is still built without either bitmap.
        File bgFile = CacheFileUtil.getCacheFile(1, temp.getPosId(), info.getIconBackUrl());
        File iconFile = CacheFileUtil.getCacheFile(1, temp.getPosId(), easterEgg.iconUrl);
        if (bgFile.exists() && iconFile.exists()) {
            temp2.setIconBitmap(BitmapUtil.decodeFile(iconFile, null));
            temp2.setIconBackBitmap(BitmapUtil.decodeFile(bgFile, null));
        } else {
            handleError(-1, "抽卡素材不存在");
        }
        if (TextUtils.isEmpty(easterEgg.jumpTips)) {
            temp2.setJumpTipsText("即将跳转详情页或第三方应用");
        } else {
            temp2.setJumpTipsText(easterEgg.jumpTips);
        }
        temp2.setSlideThreshold(1, temp.getSlideThreshold());
        temp2.setRotationThreshold(info.getRotationThreshold());
        temp2.setReverseRotationThreshold(info.getReverseRotationThreshold());
        if (info.isShowStroke()) {
            float stokeWidth = info.getStrokeWidth();
            // A non-positive width falls back to a default: a stroke width of 0 becomes 8.0 dp.
            if (stokeWidth <= 0) {
                stokeWidth = 8.0f;
            }
            temp2.setStrokeWidthDp(stokeWidth);
            try {
                // An unparsable color string is caught and logged, leaving the view's own stroke
                // color.
                int color = Color.parseColor(info.getStrokeColor());
                temp2.setStrokeColor(color);
            } catch (Throwable t) {
                GDTLogger.e("LeanForwardVoiceAd: track color error", t);
            }
        } else {
            temp2.setEnableShowStroke(false);
        }

        // Jump modes 2 and 3 let a click on the end card jump at once
        if (easterEgg.jumpMode == 2 || easterEgg.jumpMode == 3) {
            temp2.setEndCardClickListener(new SlopeCardView.EndCardClickListener() {
                @Override
                public void onClick(float x, float y) {
                    GDTLogger.d("LeanForwardVoiceAd: end card clicked remove auto jump task and jump now");
                    onEndCardClick();
                    // Removing the queued task keeps a click followed by the auto-jump delay from
                    // jumping twice.
                    slideView.removeCallbacks(autoJumpTask);
                    if (endCardController != null) {
                        endCardController.jump();
                    }
                }
            });
        }
        temp2.setOnVoiceRecordListener(new VoiceSlideView.OnVoiceRecordListener() {
            @Override
            public void onAudioRecordError() {
                GDTLogger.e("LeanForwardVoiceAd: onAudioRecordError");
                if (mAdInfo != null && mInteractListener != null) {
                    // Reports a fixed event code along with the ad's trace id and the listener's
                    // report info.
                    SplashReporter.reportEvent(1330005, mAdInfo.getPosId(), mAdInfo, mAdInfo.getSplashInfo().getTraceId(), mInteractListener.reportInfo);
                }
            }
        });
        InteractiveInfo.MicrophoneData microphoneData = info.getMicrophoneData();
        if (microphoneData == null) {
            GDTLogger.e("LeanForwardVoiceAd: microphoneData is null");
            return;
        }
        // These microphone settings are applied only when microphoneData exists; the slide
        // listener is attached after them, so without that data no AnimListener events occur.
        temp2.setT1(microphoneData.getT1());
        temp2.setCount(microphoneData.getCount());
        temp2.setSampleRate(microphoneData.getSampleRate());
        temp2.setOnSlopeSlideInteractListener(new AnimListener());
        temp2.updateEnableOrientationCheck(SplashDeviceUtil.isOrientationCheckEnabled(context));
    }

    private void startEnableDrawAfterAdShow() {
        // The callback runs on each enable change, so both the add-and-start path and the teardown
        // path read the current slideView at that moment.
        registerEnableCallback(new InteractiveViewTask.EnableCallback() {
            @Override
            public void onEnableChanged(boolean enable) {
                GDTLogger.d("startEnableDrawAfterAdShow：enable " + enable);
                final VoiceSlideView currentView = slideView;
                if (enable) {
                    onInteractViewEnabled();
                    InteractiveCallback callback = mInteractiveCallback;
                    if (callback != null) {
                        if (currentView != null && callback != null) {
                            if (GDTADManager.getInstance().getAppContext() == null) {
                                return;
                            }
                            try {
                                // MATCH_PARENT in both directions makes the view cover the whole
                                // container the callback adds it to.
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                callback.addInteractiveView(currentView, params);
                                // start runs only after the view has been added; if adding throws,
                                // the exception is logged and the view is never started.
                                currentView.start();
                            } catch (Throwable th) {
                                GDTLogger.e("LeanForwardVoiceAd: ", th);
                            }
                        }
                    }
                } else {
                    // Mirrors the teardown in destroy, but runs inline here instead of being
                    // posted to the view.
                    if (currentView != null) {
                        currentView.setEnabled(false);
                        currentView.stopAnimation();
                        currentView.setVisibility(View.GONE);
                        currentView.setOnSlopeSlideInteractListener(null);
                        currentView.setOnVoiceRecordListener(null);
                    }
                    // The disabled path still records a trigger using the stored trigger type.
                    onInteractTriggered(mTriggerType);
                    GDTLogger.d("Interactive View Task wo not enable");
                }
            }
        });
    }

    // Jumps on its own once the end card animation has finished
    private final Runnable autoJumpTask = new Runnable() {
        @Override
        public void run() {
            if (endCardController != null) {
                GDTLogger.d("LeanForwardVoiceAd: end card animation finished auto jump");
                onEndCardAutoJump();
                endCardController.jump();
            }
        }
    };

    public class AnimListener extends SlopeCardAd.SlopeSlideListener {
        @Override
        public void onAnimatorStart() {
            super.onAnimatorStart();
            InteractiveCallback callback = mInteractiveCallback;
            if (callback != null) {
                // The host is told the interaction started before the slide animation start is
                // recorded.
                callback.onInteractStart();
            }
            onSlideAnimStart();
        }

        @Override
        public void onAnimatorFinish() {
            onSlideAnimFinish();
            // No auto jump is scheduled once the interaction has stopped. For example, jumpMode 3
            // with autoJumpDelay 2000 posts the task 2000 ms later, while jumpMode 2 posts
            // nothing.
            if (!mInteractStopped) {
                VoiceSlideView temp = slideView;
                InteractiveInfo.EasterEggInfo easterEgg = null;
                if (mInteractiveInfo != null) {
                    easterEgg = mInteractiveInfo.getEasterEggInfo();
                }
                if (easterEgg != null) {
                    int type = easterEgg.jumpMode;
                    // Jump modes 1 and 3 jump automatically after a delay
                    if (temp != null && (type == 1 || type == 3)) {
                        temp.postDelayed(autoJumpTask, easterEgg.autoJumpDelay);
                    }
                }
            }
        }

        @Override
        public void onInteractResult(int type, boolean success, int i3, Point down, float f) {
            super.onInteractResult(type, success, i3, down, f);
            // Only a successful result triggers the jump path, and the result type is passed on as
            // the trigger value.
            if (success) {
                onClickTrigger(type);
            }
        }
    }
}
