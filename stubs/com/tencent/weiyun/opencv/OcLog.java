// Stand-in for the document scanner's log hook: keeps the handler the app sets; the plain processing of this stand-in writes no log lines.
package com.tencent.weiyun.opencv;

import app.collect.LogHandler;

public final class OcLog {
    private static volatile LogHandler handler;

    private OcLog() {
    }

    public static void setLog(LogHandler logHandler) {
        handler = logHandler;
    }
}
