// Stand-in for the WNS daemon library: where the daemon writes its log.
package com.wns.daemon.util;

public final class DaemonLogger {
    public interface IDaemonLog {
        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg, Throwable tr);
    }

    private static volatile IDaemonLog logger;

    private DaemonLogger() {
    }

    public static void setLogger(IDaemonLog log) {
        logger = log;
    }
}
