// Stand-in for the ad SDK's log hook: where the SDK would send its log lines.
package com.qq.e.comm.pi;

public interface TangramAdLogger {
    void logD(String tag, String msg);

    void logE(String tag, String msg, Throwable tr);
}
