/*
 * Decides whether code from two specific SDK packages may list the activities that resolve an
 * intent. It finds the caller by searching the current stack trace text for a package name.
 */
package device.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sdk.H5PayUtils;

import feature.FeatureSwitch;

public class StackChecker {

    public static boolean isCalledFromMidas() {
        // The throwaway exception captures the current call stack as text. A plain substring match
        // means a frame from that package anywhere on the stack counts, not just the direct
        // caller.
        Exception e = new Exception();
        String stack = Log.getStackTraceString(e);
        return stack.contains("com.tencent.midas");
    }
    public static boolean isCalledFromConnect() {
        Exception e = new Exception();
        String stack = Log.getStackTraceString(e);
        return stack.contains("com.tencent.connect");
    }

    @SuppressLint("NewApi")
    public static List<ResolveInfo> queryResolveActivities(PackageManager manager, Intent intent, int flags) {
        // Returns a fresh empty list unless H5PayUtils.isSupported and FeatureSwitch.isEnabled are
        // both true and the stack contains one of the two packages. Only then does the real
        // PackageManager query run with the given flags.
        List<ResolveInfo> emptyList = new ArrayList<>();
        if (!H5PayUtils.isSupported()) {
            return emptyList;
        }
        if (FeatureSwitch.isEnabled()) {
            if (isCalledFromConnect() || isCalledFromMidas()) {
                return manager.queryIntentActivities(intent, flags);
            }
        }
        return emptyList;
    }
}
