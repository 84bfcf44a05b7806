/*
 * Reports whether the calling code runs in the app's main process. It finds the running process
 * whose pid matches its own, then compares that process's name with the package name.
 */
package upgrade.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtil {

    public static boolean isMainProcess(Context context) {
        int currentProcessId = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
        // With no process list available, the caller is treated as the main process.
        if (mRunningProcess == null) return true;
        String processName = "";
        for (ActivityManager.RunningAppProcessInfo amProcess : mRunningProcess) {
            UpgradeLog.debug("ProcessUtil", "processName: " + amProcess.processName + " processId:" + amProcess.pid);
            if (currentProcessId == amProcess.pid) {
                processName = amProcess.processName;
            }
        }
        // If no entry matched the pid, processName stays empty and the result is false; a
        // secondary process named like "package:suffix" also fails this check.
        return context.getPackageName().equals(processName);
    }
}
