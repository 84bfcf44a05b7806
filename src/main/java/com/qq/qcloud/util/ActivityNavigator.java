package com.qq.qcloud.util;

import android.app.Activity;

import com.qq.qcloud.activity.VelneliaRootActivity;

/**
 * Where the older sign-in and guide screens lead when they are done: the app's home screen.
 */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    /** Keeps the disk folder (its key and the browser's state) the account stood in, for its next visit. */
    public static void saveCurrentDir(android.content.Context context, String uin, String dirKey, String state) {
        context.getSharedPreferences("qqdisk.pref.main", android.content.Context.MODE_PRIVATE).edit()
                .putString("qqdisk.pref.current_dir_key." + uin, dirKey)
                .putString("qqdisk.pref.current_dir_state." + uin, state).apply();
    }

    public static void goHome(Activity activity) {
        VelneliaRootActivity.startFromActivity(activity);
    }

    /** The screen after the device name guide. */
    public static void startNextActivity(Activity activity) {
        goHome(activity);
    }

    /** The picture scaled down to a share thumbnail, at most 150 px a side; null stays null. */
    public static android.graphics.Bitmap toThumbnail(android.graphics.Bitmap bitmap) {
        if (bitmap == null || (bitmap.getWidth() <= 150 && bitmap.getHeight() <= 150)) {
            return bitmap;
        }
        float scale = 150f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return android.graphics.Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /**
     * The picture at path decoded at about width x height, for a thumbnail; null when there is
     * none. The key and the two flags, which named the older cache, are not used.
     */
    public static android.graphics.Bitmap decodeThumbnail(android.content.Context context, boolean fromFile,
            String path, int width, int height, String key, boolean cache) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    /** The picture at path, or null when there is none. */
    public static android.graphics.Bitmap decodeBitmap(String path) {
        return path == null ? null : android.graphics.BitmapFactory.decodeFile(path);
    }

    /** The bitmap turned by the degrees, or null when it cannot be made. */
    public static android.graphics.Bitmap scaleBitmap(int degrees, android.graphics.Bitmap bitmap) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        try {
            return android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Keeps how many entries the disk folder dirKey of the account uin holds, for its delete prompt. */
    public static void saveDirChildCount(android.content.Context context, String uin, String dirKey, int count) {
        com.qq.qcloud.utils.PreferenceUtil.putInt("qqdisk.dir_child_count." + uin + "." + dirKey, false, count);
    }

    /** How many entries the disk folder held when last shown; 0 when not known. */
    public static int getDirChildCount(android.content.Context context, String uin, String dirKey) {
        return com.qq.qcloud.utils.PreferenceUtil.getInt("qqdisk.dir_child_count." + uin + "." + dirKey, false, 0);
    }
}
