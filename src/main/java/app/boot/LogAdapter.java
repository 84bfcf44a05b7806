/*
 * Forwards each log call, with its tag, message and throwable, to the matching LogUtils method, so
 * the log library writes through the app's logger.
 */
package app.boot;

import com.qq.qcloud.utils.LogUtils;

import log.LogDelegate;

public class LogAdapter implements LogDelegate {

    @Override
    public void debug(String tag, String msg, Throwable tr) {
        LogUtils.logDebugThrowable(tag, msg, tr);
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        LogUtils.logErrorThrowable(tag, msg, tr);
    }

    @Override
    public int getLevel() {
        // The level is fixed at 1 and does not follow the app's debug mode.
        return 1;
    }

    @Override
    public void info(String tag, String msg, Throwable tr) {
        LogUtils.logInfoThrowable(tag, msg, tr);
    }

    @Override
    public void verbose(String tag, String msg, Throwable tr) {
        LogUtils.logVerboseThrowable(tag, msg, tr);
    }

    @Override
    public void warn(String tag, String msg, Throwable tr) {
        LogUtils.logWarnThrowable(tag, msg, tr);
    }

}
