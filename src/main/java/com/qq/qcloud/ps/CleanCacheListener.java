package com.qq.qcloud.ps;

import android.content.DialogInterface;
import android.os.Message;

import java.io.File;

/**
 * The user confirmed clearing the photo stream's cache: its cached pictures are deleted and the
 * size left is shown (message 4).
 */
class CleanCacheListener implements DialogInterface.OnClickListener {

    private final PSSettingActivity activity;

    CleanCacheListener(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        long left = delete(new File(activity.getCacheDir(), "ps"));
        Message.obtain(activity.handler, 4, Long.valueOf(left)).sendToTarget();
    }

    /** Deletes the file or folder; gives the bytes that could not be deleted. */
    private static long delete(File file) {
        long left = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                left += delete(child);
            }
        }
        long size = file.isFile() ? file.length() : 0;
        if (file.exists() && !file.delete()) {
            left += size;
        }
        return left;
    }
}
