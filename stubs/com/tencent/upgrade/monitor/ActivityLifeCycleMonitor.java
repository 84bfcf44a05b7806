// Stand-in for the upgrade SDK's activity monitor: counts started activities to tell whether the app is in the foreground.
package com.tencent.upgrade.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifeCycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifeCycleMonitor INSTANCE = new ActivityLifeCycleMonitor();

    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount;

    public static ActivityLifeCycleMonitor getInstance() {
        return INSTANCE;
    }

    /** Starts counting the application's activities. */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isAppInBackground() {
        return startedCount <= 0;
    }

    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++startedCount == 1) {
            for (AppStateListener l : listeners) {
                l.onAppEnter();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            for (AppStateListener l : listeners) {
                l.onAppExit();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface AppStateListener {
        void onAppEnter();

        void onAppExit();
    }
}
