package com.qq.qcloud.activity.detail;

import android.content.Intent;

/** A screen told what the file actions did to the file it shows. */
public interface FileActionCallback {

    void onRefreshRequested();

    /** A download of the file was asked for; the intent carries the folder under LOCAL_DIR. */
    void onDownloadIntent(Intent intent);

    void onFileRemoved(long fileId);

    void onSelectionCleared();

    boolean isSelectionMode();
}
