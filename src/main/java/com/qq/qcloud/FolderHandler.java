package com.qq.qcloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Shows on the folder screen what FolderLoadTask read: message MSG_FOLDER_LOADED carries the
 * folder's path (arg obj[0]) and its entries (obj[1]).
 */
class FolderHandler extends Handler {
    static final int MSG_FOLDER_LOADED = 1;

    private final WeakReference<SelectFolderActivity> activity;

    FolderHandler(SelectFolderActivity activity) {
        super(Looper.getMainLooper());
        this.activity = new WeakReference<SelectFolderActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        SelectFolderActivity a = activity.get();
        if (a == null || msg.what != MSG_FOLDER_LOADED) {
            return;
        }
        Object[] result = (Object[]) msg.obj;
        a.currentFolderPath = (String) result[0];
        a.currentFiles = (File[]) result[1];
        SelectFolderActivity.refreshFolderList(a);
    }
}
