/*
 * Runs the launch splash screen. It starts launch timing and registers with the application's
 * preload helper. When the preload reports ready, it builds and starts a concurrent step flow that
 * runs a delay step alongside a chain of launch-ad and splash-ad steps. When the flow completes,
 * the held LoadResult is told to proceed. Activity results, and a resume after an ad that asked
 * for a restart, are fed back into the flow. onDestroy unregisters from the preload helper and
 * cancels the flow. Theme and screen-lock hooks are overridden as no-ops.
 */
package com.qq.qcloud.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.ad.AdService;
import com.qq.qcloud.utils.ActivityCleaner;
import com.qq.qcloud.utils.LogUtils;

import app.launch.DelayStep;
import app.launch.LaunchAdStep;
import app.launch.SplashAdStep;

import step.ChainResultStep;
import step.ConcurrentResultStep;

import stepcore.StepCallback;

import app.provider.UserActivityTracker;

import org.jetbrains.annotations.NotNull;

import load.LoadConfig;
import load.LoadManager;

import adv.AdvRequestFactory;

import timing.LaunchTimeRecorder;

public class SplashActivity extends BaseFragmentActivity implements LoadManager.LoadListener {
    /**
     * Null until onLoadReady, so every use outside initSplashFlow is null-checked.
     */
    public ConcurrentResultStep splashFlow;
    public ViewStub tempSplashStub;
    public ViewStub avatarSplashStub;

    /**
     * Stored before the flow is built so that the flow's completion callback can call proceed on
     * it.
     */
    public LoadManager.LoadResult adResult;
    /**
     * Written by the splash ad listener when an ad finishes, and read in onResume.
     */
    public boolean needRestart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchTimeRecorder.start("SplashActivity");
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_splash_full, true);
        setShieldMessageWhenPaused(false);
        setActivityWithoutLock();

        bindViews();
        // The preload helper is started only if this activity's registration is accepted.
        if (getApp().getPreloadHelper().register(this, new LoadConfig(10000L))) {
            getApp().getPreloadHelper().start();
        }
    }

    public final void bindViews() {
        tempSplashStub = (ViewStub) findViewById(R.id.vs_splash_temp);
        avatarSplashStub = (ViewStub) findViewById(R.id.vs_splash_avatar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After an ad that requested a restart, returning to this activity feeds a canceled result
        // with request code 10003 into the flow.
        if (needRestart && splashFlow != null) {
            splashFlow.onStepResult(10003, RESULT_CANCELED, null);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug("SplashActivity", "splash use time:" + LaunchTimeRecorder.elapsed("SplashActivity"));
        super.onDestroy();
        ActivityCleaner.release(this);
        getApp().getPreloadHelper().unregister(this);

        // Cancelling stops any pending delay or ad steps from acting on a destroyed activity.
        if (splashFlow != null)
            splashFlow.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK ends the splash immediately. Neither the flow nor super
        // sees that result.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        if (splashFlow != null)
            splashFlow.onStepResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void applyTheme() {
        // nothing
    }

    public void checkScreenLock() {
        // nothing
    }

    /**
     * The delay step runs in parallel with the ad chain. Within the chain, the launch-ad step
     * precedes the splash-ad step, under the given priority policy.
     */
    public final void initSplashFlow() {
        splashFlow = new ConcurrentResultStep();
        splashFlow
                .addStep(new DelayStep())
                .addStep(new ChainResultStep()
                        .setPolicy(new VelneliaRootActivity.PriorityAdjustingCallback())
                        .addStep(new LaunchAdStep(this, AdService.getInstance()))
                        .addStep(new SplashAdStep(this, new SplashAdStep.SplashStepListener() {
                            @Override
                            public void onAdFinished(boolean needRestartActivity) {
                                // Remembered so that onResume can tell the flow to continue once
                                // the user comes back.
                                needRestart = needRestartActivity;
                            }

                            @Override
                            public void onAdClicked() {

                            }
                        }, true))
                ).start(new StepCallback(){
                    @Override
                    public void onResult(boolean success) {
                        // The flow result is ignored: the load proceeds whether or not the steps
                        // succeeded.
                        if (adResult != null) {
                            adResult.proceed();
                        }
                    }
                });
    }

    @Override
    public void onLoadReady(@NotNull LoadManager.LoadResult result) {
        adResult = result;
        initSplashFlow();
        new AdvRequestFactory().requestFeedback(2428);
    }

    public void finishSplash() {
        // RESULT_OK lets a caller that started the splash for a result see a normal completion.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
