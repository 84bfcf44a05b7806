// Stand-in for the splash ad SDK's report value helper: how a start mode or a flag is written in a report.
package com.qq.e.comm.plugin.tangramsplash.util;

public class SessionIdProvider {
    public static String toReportValue(int value) {
        return String.valueOf(value);
    }

    public static String toReportValue(boolean value) {
        return value ? "1" : "0";
    }
}
