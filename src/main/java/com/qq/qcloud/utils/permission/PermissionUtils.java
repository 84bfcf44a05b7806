package com.qq.qcloud.utils.permission;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import app.gather.PermissionUtil;

/**
 * Which of a set of permissions the app still lacks, and the system request for them; the check
 * is the current {@link PermissionUtil}'s.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        return PermissionUtil.getDeniedPermissions(context, permissions);
    }

    /**
     * Asks the system for the permissions still denied; the answer comes to the activity's
     * onRequestPermissionsResult with requestCode. title and message are the texts the screen
     * shows around the request itself.
     */
    public static void requestPermissions(String[] permissions, Activity activity, int requestCode, String title,
            String message) {
        String[] denied = getDeniedPermissions(activity, permissions);
        ActivityCompat.requestPermissions(activity, denied.length > 0 ? denied : permissions, requestCode);
    }
}
