/*
 * Caches the current process's name and whether it is the app's main process. Both are worked out
 * lazily by matching this pid against the ActivityManager's running-process list. isMainProcess
 * and isWnsProcess both go through myProcessName, so the first non-null lookup fixes the name for
 * later calls. The two setters let callers preset either cache and skip the lookup.
 */
package com.tencent.base.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    private static Object mainProcessLock = new Object();
    private static Object processNameLock = new Object();

    private static volatile String sProcessName;
    /**
     * Boxed so that null means not yet decided. A null context or an unresolved name returns false
     * without caching, so a later call tries again.
     */
    private static volatile Boolean sMainProcess;

    private static final String WNS_SERVICE = ":service";

    /**
     * Determine whether the current process is the main process
     *
     * @return true if the main process, otherwise false
     */
    public static boolean isMainProcess(Context context) {
        if (sMainProcess != null) {
            return sMainProcess.booleanValue();
        }
        synchronized (mainProcessLock) {
            if (context == null) {
                return false;
            }
            String processName = myProcessName(context);
            if (processName == null) {
                return false;
            }
            // Compares against the manifest's default process name: "com.app" against "com.app"
            // gives true, while "com.app:service" gives false.
            sMainProcess = processName.equals(context.getApplicationInfo().processName);
            return sMainProcess.booleanValue();
        }
    }

    public static boolean isWnsProcess(Context context) {
        String processName = myProcessName(context);
        // Matches the ":service" marker anywhere in the name; a null name gives false.
        if (processName != null && processName.contains(WNS_SERVICE)) {
            return true;
        }
        return false;
    }

    /**
     * Get the current process name
     *
     * @return processName
     */
    public static String myProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        synchronized (processNameLock) {
            // A null result is stored as well, so the next call repeats the lookup.
            sProcessName = obtainProcessName(context);
            return sProcessName;
        }
    }

    private static String obtainProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            int pid = Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> runningApps = mActivityManager
                    .getRunningAppProcesses();
            // Yields null when the list is null or empty, when no entry has this pid, or when any
            // exception is caught.
            if (runningApps != null && runningApps.size() > 0) {
                for (RunningAppProcessInfo procInfo : runningApps) {
                    if (procInfo != null && procInfo.pid == pid) {
                        return procInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setIsMainProcess(boolean isMainProcess) {
        sMainProcess = isMainProcess;
    }

    public static void setProcessName(String processName) {
        sProcessName = processName;
    }
}
