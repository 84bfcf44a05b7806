/*
 * Decides retries by membership: an error code is retried only when it appears in the array from
 * AppConfig.getReportDirFileInfoIds, and a null array means no retries.
 */
package com.qq.qcloud.helper;

import com.qq.qcloud.utils.LogUtils;

import app.settings.AppConfig;

public class RetryHelper {

    /**
     * 判断是否需要根据错误码retry
     *
     * @param errorCode 错误码
     * @return true如果需要retry
     */
    public static boolean shouldRetry(int errorCode) {
        int[] retryReasons = AppConfig.getReportDirFileInfoIds();
        if (retryReasons == null) {
            return false;
        }

        for (int retryReason : retryReasons) {
            if (errorCode == retryReason) {
                LogUtils.logError("hehe", "retry errorCode=" + errorCode);
                return true;
            }
        }
        return false;
    }
}
