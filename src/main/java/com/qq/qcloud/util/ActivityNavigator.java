package com.qq.qcloud.util;

import android.app.Activity;

import com.qq.qcloud.activity.VelneliaRootActivity;

/**
 * Where the older sign-in and guide screens lead when they are done: the app's home screen.
 */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    public static void goHome(Activity activity) {
        VelneliaRootActivity.startFromActivity(activity);
    }

    /** The screen after the device name guide. */
    public static void startNextActivity(Activity activity) {
        goHome(activity);
    }

    /** The picture at path, or null when there is none. */
    public static android.graphics.Bitmap decodeBitmap(String path) {
        return path == null ? null : android.graphics.BitmapFactory.decodeFile(path);
    }
}
