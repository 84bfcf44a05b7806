/*
 * Answers process questions for the app: whether its task is in front, what the current process is
 * named, and whether that is the main process. The name is found by matching this process id in
 * the running-process list. It is then cached in a volatile field under its own lock. The
 * main-process answer is cached the same way on top of the name.
 */
package app.thread;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ProcessUtil {
    /**
     * 检测应用是否在前台
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, which is the one in front.
        List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(1);
        if (appTask == null || appTask.isEmpty()) {
            return false;
        }

        ActivityManager.RunningTaskInfo topTask = appTask.get(0);
        if (topTask == null) {
            return false;
        }

        String pkgName = context.getPackageName();
        // True when either the base or the top activity of that task belongs to this package.
        return pkgName.equals(topTask.baseActivity.getPackageName())
                || pkgName.equals(topTask.topActivity.getPackageName());
    }

    public static final int[] EMPTY_INTS = new int[0];

    public static volatile String processName;
    public static final Object processNameLock = new Object();

    public static volatile Boolean mainProcess;
    public static final Object mainProcessLock = new Object();

    /**
     * Checks whether this is the main process.
     */
    public static boolean isMainProcess(Context context) {
        if (mainProcess != null) {
            return mainProcess;
        }
        synchronized (mainProcessLock) {
            if (mainProcess != null) {
                return mainProcess;
            }
            String processName = getProcessName(context);
            // A missing name gives false without caching it, so a later call checks again.
            if (processName == null) {
                return false;
            }
            // Main means the name equals the application's process name, e.g. a process named
            // app:push is not main when the app's process name is app.
            mainProcess = processName.equals(context.getApplicationInfo().processName);
            return mainProcess;
        }
    }

    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        synchronized (processNameLock) {
            if (processName != null) {
                return processName;
            }
            // A null result leaves the field null, so the next call queries again.
            processName = queryProcessName(context);
            return processName;
        }
    }

    public static String queryProcessName(Context context) {
        String processName = null;
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        // Returns null when the list is null, empty or has no entry for this pid.
        if (appProcessInfoList != null && appProcessInfoList.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo processInfo : appProcessInfoList) {
                if (processInfo != null && processInfo.pid == myPid) {
                    processName = processInfo.processName;
                    break;
                }
            }
        }
        return processName;
    }
}
