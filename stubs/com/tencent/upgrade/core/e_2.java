// Stand-in for the upgrade SDK's entry point: there is no upgrade server here, so every check answers that no upgrade strategy exists.
package com.tencent.upgrade.core;

import android.app.Application;
import android.content.Context;

import java.util.Map;

import com.tencent.upgrade.bean.UpgradeConfig;
import com.tencent.upgrade.bean.UpgradeStrategy;
import com.tencent.upgrade.monitor.ActivityLifeCycleMonitor;

import upgrade.CheckUpgradeListener;

public class e_2 {
    private static final e_2 INSTANCE = new e_2();

    private volatile Context context;
    private volatile UpgradeConfig config;
    private volatile String userId;

    /** The single SDK instance. */
    public static e_2 s() {
        return INSTANCE;
    }

    /** Starts the SDK with its configuration. */
    public void w(Context context, UpgradeConfig config) {
        this.context = context.getApplicationContext();
        if (this.context instanceof Application) {
            ActivityLifeCycleMonitor.getInstance().init((Application) this.context);
        }
        this.config = config;
        this.userId = config.userId;
    }

    /** The application context the SDK was started with. */
    public Context m() {
        return context;
    }

    /** Whether w has been called. */
    public boolean v() {
        return config != null;
    }

    /** Sets the user the checks are made for. */
    public void I(String userId) {
        this.userId = userId;
    }

    /** Asks for an upgrade strategy; with no upgrade server the answer is always "none". */
    public void c(boolean ignoreCache, Map<String, String> extInfo, CheckUpgradeListener listener) {
        if (listener != null) {
            listener.onReceivedNoStrategy();
        }
    }

    /** The strategy last received; none, since no server ever sends one. */
    public UpgradeStrategy l() {
        return null;
    }

    /** Starts the upgrade of the last received strategy; with none there is nothing to do. */
    public void G() {
    }
}
