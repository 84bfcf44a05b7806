package com.qq.qcloud.utils.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system's details page of an app, where its permissions are granted.
 */
public final class AppRelauncher {

    private static final AppRelauncher INSTANCE = new AppRelauncher();

    private AppRelauncher() {
    }

    public static AppRelauncher getInstance() {
        return INSTANCE;
    }

    /** Returns false when the device has no such page. */
    public boolean openAppSettings(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
