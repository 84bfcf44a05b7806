package com.qq.qcloud.openin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.qq.qcloud.R;
import com.qq.qcloud.util.MimeTypeHelper;
import com.qq.qcloud.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

    public static void saveLastPath(Context context, long uin, String path) {
        saveLastSavePath(context, uin, path);
    }

    public static void saveLastDirKey(Context context, long uin, String dirKey) {
        saveLastSaveDirKey(context, uin, dirKey);
    }

    public static void saveLastParentDirKey(Context context, long uin, String pdirKey) {
        saveLastSavePdirKey(context, uin, pdirKey);
    }

    /** True when the screen was opened from a "velnelia" link, so leaving it goes back to the app that opened it. */
    public static boolean shouldMoveTaskToBack(Intent intent) {
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                && "velnelia".equals(intent.getData().getScheme());
    }

    /** The local paths of the files another app sent (one or several), or an empty list. */
    public static ArrayList<String> getSharedFilePaths(Activity activity, Intent intent) {
        ArrayList<String> paths = new ArrayList<String>();
        List<Uri> uris = new ArrayList<Uri>();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                uris.add(uri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                uris.addAll(list);
            }
        }
        for (Uri uri : uris) {
            String path = null;
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else if ("content".equals(uri.getScheme())) {
                try (Cursor cursor = activity.getContentResolver().query(uri,
                        new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                } catch (RuntimeException e) {
                    path = null;
                }
            }
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * 0 for a link from the chat app, 1 for one picture, 2 for one other file, 3 for several
     * pictures from another app.
     */
    public static int getShareType(Intent intent, List<String> paths) {
        if (shouldMoveTaskToBack(intent)) {
            return 0;
        }
        if (paths != null && paths.size() > 1) {
            return 3;
        }
        if (paths != null && paths.size() == 1
                && MimeTypeHelper.isPicture(SizeFormatter.getExtension(new File(paths.get(0)).getName()))) {
            return 1;
        }
        return 2;
    }

    /** The size of the files together. */
    public static long getTotalSize(List<String> paths) {
        long size = 0;
        for (String path : paths) {
            size += new File(path).length();
        }
        return size;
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
