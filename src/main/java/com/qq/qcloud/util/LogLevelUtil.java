package com.qq.qcloud.util;

import org.slf4j.LoggerFactory;

/**
 * The log level the older code compares against: 10000 and below log debug text, as the
 * debug level of the app's logger is on or off.
 */
public final class LogLevelUtil {

    public static final int DEBUG = 10000;
    public static final int INFO = 20000;

    private LogLevelUtil() {
    }

    public static int getLevel() {
        return LoggerFactory.getLogger("QQDisk").isDebugEnabled() ? DEBUG : INFO;
    }
}
