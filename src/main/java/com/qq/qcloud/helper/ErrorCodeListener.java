package com.qq.qcloud.helper;

import upload.ProgressStatistics;
import upload.UploadEvents;
import app.channel.VipPushNotifier;

public class ErrorCodeListener implements UploadEvents.UploadListener2 {

    @Override
    public void onTaskStart(String tag, long timestamp, ProgressStatistics.ProgressInfo info) {
    }

    @Override
    public void onTaskFinish(String tag, long timestamp, ProgressStatistics.ProgressInfo info, boolean success) {
        // Only command type 6 with error 1127 or 1029 triggers the notifier; success is not
        // checked.
        if (info.cmdType == 6 && isRetryableError(info.errorCode)) {
            VipPushNotifier.getInstance().notifyIfDue();
        }
    }

    public static boolean isRetryableError(int code) {
        return code == 1127 || code == 1029;
    }
}
