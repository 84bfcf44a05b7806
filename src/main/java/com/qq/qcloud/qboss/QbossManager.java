package com.qq.qcloud.qboss;

import android.app.Activity;
import android.view.View;

/**
 * Operational (advertising) content of the splash screen. No operational splash is shown, so the
 * splash screen goes on to its own views.
 */
public class QbossManager {
    private static QbossManager instance;

    public static synchronized QbossManager getInstance() {
        if (instance == null) {
            instance = new QbossManager();
        }
        return instance;
    }

    /** Returns the view of the operational splash, or null when there is none. */
    public View createSplashView(Activity activity) {
        return null;
    }
}
