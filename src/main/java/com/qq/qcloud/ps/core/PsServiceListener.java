package com.qq.qcloud.ps.core;

import com.qq.qcloud.AppContext;

/**
 * Told how many photos of the photo stream are being sent and how many failed. The older home
 * screen hears it as the progress of the photo stream's uploads: the photo being sent of all the
 * account's photos and how many went, or their end.
 */
public interface PsServiceListener {

    default void onServiceStateChanged(int uploadingCount, int failedCount) {
        int tasks = PSDataCenter.getInstance().getPhotoCount(AppContext.getInstance().getUin());
        int success = tasks - uploadingCount - failedCount;
        if (uploadingCount > 0) {
            onUploadProgress(success + 1, success, tasks);
        } else {
            onUploadFinished(success, tasks);
        }
    }

    default void onUploadProgress(int current, int success, int tasks) {
    }

    default void onUploadFinished(int success, int tasks) {
    }

    default void onDownloadProgress(int current, int success, int tasks) {
    }

    default void onDownloadFinished(int success, int tasks) {
    }

    /** The service is bound: its state is asked for again. */
    default void refreshPsService() {
    }
}
