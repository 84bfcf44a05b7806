/*
 * Implements Logger2 by forwarding each level and overload to the matching LogUtils method, with
 * no filtering or formatting of its own.
 */
package com.qq.qcloud.utils.log;

import com.qq.qcloud.utils.LogUtils;

import monitor.Logger2;

public class MonitorLog implements Logger2 {
    @Override
    public void d(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public void d(String tag, String msg, Throwable tr) {
        LogUtils.logDebugThrowable(tag, msg, tr);
    }

    public void w(String tag, String msg, Throwable tr) {
        LogUtils.logWarnThrowable(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg) {
        LogUtils.logError(tag, msg);
    }

    public void e(String tag, String msg, Throwable tr) {
        LogUtils.logErrorThrowable(tag, msg, tr);
    }

    public void i(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }

    public void i(String tag, String msg, Throwable tr) {
        LogUtils.logInfoThrowable(tag, msg, tr);
    }

    public void v(String tag, String msg) {
        LogUtils.logVerbose(tag, msg);
    }

    public void v(String tag, String msg, Throwable tr) {
        LogUtils.logVerboseThrowable(tag, msg, tr);
    }

    public void w(String tag, String msg) {
        LogUtils.logWarn(tag, msg);
    }


    /**
     * The level is fixed at 0, and none of the forwarding methods here read it.
     */
    public int getLogLevel() {
        return 0;
    }
}
