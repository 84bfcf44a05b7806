package com.qq.qcloud.data;

/**
 * Told when the files an adapter shows have changed, so the screen showing them can update.
 */
public interface FileObserver {
    void onFilesChanged();
}
