package com.qq.qcloud.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.qq.qcloud.VelneliaApplication;

/**
 * Feeds the application's AppStatusDetector with each activity start and stop, which is how it
 * knows whether the app is in the foreground.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        VelneliaApplication.getInstance().getAppStatusDetector().onActivityStarted();
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        VelneliaApplication.getInstance().getAppStatusDetector().onActivityStopped();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
