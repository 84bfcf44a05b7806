// Stand-in for the privacy monitor's record of whether this process is in the foreground and which observer said so last.
package com.tencent.qmethod.monitor.base.util;

public class ProcessForegroundHelper {
    private static volatile boolean foreground;
    private static volatile String source = "";

    public static void updateForegroundState(boolean isForeground, String from) {
        foreground = isForeground;
        source = from;
    }

    public static void setForeground(String from) {
        updateForegroundState(true, from);
    }

    public static void setBackground(String from) {
        updateForegroundState(false, from);
    }
}
