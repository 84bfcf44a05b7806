/*
 * Adapts the LogHandler interface to LogUtils: each level method forwards its tag, message and
 * throwable unchanged to the matching LogUtils call.
 */
package norvonor;

import com.qq.qcloud.utils.LogUtils;

import app.collect.LogHandler;

public class LogPrinter implements LogHandler {
    @Override
    public int getLevel() {
        // Reports a fixed level of 1 to whatever consults LogHandler levels.
        return 1;
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        LogUtils.logDebugThrowable(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        LogUtils.logErrorThrowable(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        LogUtils.logInfoThrowable(tag, msg, tr);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        LogUtils.logVerboseThrowable(tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        LogUtils.logWarnThrowable(tag, msg, tr);
    }
}
