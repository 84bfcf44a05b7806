/*
 * An upload listener that ignores job additions and, on status changes, asks VipPushNotifier to
 * notify when a type 6 command fails with an error isRetryableError accepts.
 */
package com.qq.qcloud.helper;

import upload.ProgressStatistics;
import upload.UploadEvents;
import app.channel.VipPushNotifier;

public class ErrorCodeListener implements UploadEvents.UploadListener2 {

    @Override
    public void onUploadJobAdded(String key, long taskId, ProgressStatistics.ProgressInfo info) {
    }

    @Override
    public void onUploadStatusChanged(String key, long taskId, ProgressStatistics.ProgressInfo info, boolean statusChanged) {
        // Only command type 6 with error 1127 or 1029 triggers the notifier.
        if (info.cmdType == 6 && isRetryableError(info.errorCode)) {
            VipPushNotifier.getInstance().notifyIfDue();
        }
    }

    /**
     * Only the codes 1127 and 1029 count; every other code, including 0, returns false.
     */
    public static boolean isRetryableError(int code) {
        return code == 1127 || code == 1029;
    }
}
