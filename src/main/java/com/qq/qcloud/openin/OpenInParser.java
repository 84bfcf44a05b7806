package com.qq.qcloud.openin;

import android.content.Context;

import com.qq.qcloud.R;

/**
 * Where the user last saved into the disk, kept per account in the "qqdisk.pref.main" settings,
 * and the disk path as the user reads it.
 */
public class OpenInParser {

    private static final String PREFS = "qqdisk.pref.main";

    public static void saveLastSavePath(Context context, long uin, String path) {
        save(context, "share_handler_last_save_path6" + uin, path);
    }

    public static void saveLastSaveDirKey(Context context, long uin, String dirKey) {
        save(context, "share_handler_last_save_dirkey" + uin, dirKey);
    }

    public static void saveLastSavePdirKey(Context context, long uin, String pdirKey) {
        save(context, "share_handler_last_save_pdirkey" + uin, pdirKey);
    }

    /** The disk's name followed by the path below the root. */
    public static String getDisplayPath(Context context, String path) {
        String root = context.getString(R.string.velnelia_modle_disk);
        if (path == null || path.equals("/")) {
            return root;
        }
        return root + (path.startsWith("/") ? path : "/" + path);
    }

    private static void save(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
