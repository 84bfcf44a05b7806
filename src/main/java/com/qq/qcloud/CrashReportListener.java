package com.qq.qcloud;

/**
 * Background step of the crash screen: writes the recent logcat to the log, then the screen
 * closes.
 */
public class CrashReportListener implements Runnable {
    private final CrashHandler handler;

    public CrashReportListener(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.dumpLogcat();
    }
}
