package com.qq.qcloud.meta;

import android.database.Cursor;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.provider.FileSystemContract;

/**
 * Opens the file metadata database once, off the UI thread, so it is created or upgraded before
 * the first screen reads it.
 */
public class MetaInitializer {
    public static void init() {
        Cursor cursor = null;
        try {
            cursor = VelneliaApplication.getInstance().getContentResolver()
                    .query(FileSystemContract.getDatabaseUri(), null, null, null, null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
