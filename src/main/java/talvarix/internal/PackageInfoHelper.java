/*
 * Finds the name of the current process, either from the platform on Android P and later or by
 * matching this pid against the running processes on earlier versions. It turns that name into a
 * short tag for logs. It also looks up an installed package's versionName and versionCode,
 * returning null or 0 when the package is not found.
 */
package talvarix.internal;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * This process's name, and the version of an installed package.
 */
public final class PackageInfoHelper {

    private PackageInfoHelper() {
    }

    public static String getProcessName(Context context) {
        // From API 28, Application.getProcessName gives the name directly, with no need for
        // ActivityManager or a process scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        // getRunningAppProcesses can return null. Then, or if no entry has this pid, the method
        // returns null.
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** The part of the process name after ':', or "main" for the main process; for logs. */
    public static String getProcessTag(Context context) {
        // A null context is treated the same as an unknown name, so this method never throws on
        // null.
        String name = context == null ? null : getProcessName(context);
        if (name == null) {
            return "unknown";
        }
        int i = name.indexOf(':');
        // For example, "com.example:push" gives "push", and "com.example" gives "main", since it
        // has no ':' and is the default process.
        return i < 0 ? "main" : name.substring(i + 1);
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // A missing package gives 0, which callers cannot tell apart from a real versionCode of 0.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
