// Stand-in for the WNS daemon library: a service that a native watchdog process keeps alive in the
// foreground. The watchdog is not bundled, so the service runs as a plain service and no daemon is alive.
package com.wns.daemon.service;

import android.app.Service;
import android.content.Intent;

public abstract class ForegroundDaemonService extends Service {
    /** The extra the watchdog marks its own starts with. */
    public static final String EXTRA_INTERNAL_START = "daemon_internal_start";

    public abstract int getPort();

    public abstract String getDaemonName();

    public abstract int getNotifyIcon();

    public abstract String getNotifyTitle();

    public abstract String getNotifyContent();

    public abstract int getConnIntervalMs();

    public abstract int getConnMax();

    /** Whether the watchdog process is running: never here. */
    public static boolean isDaemonAlive() {
        return false;
    }

    /** The start came from the watchdog rather than from the app. */
    public boolean isInternalStart(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_INTERNAL_START, false);
    }
}
