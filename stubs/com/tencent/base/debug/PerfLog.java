// Stand-in for the base library of the WNS client: timing notes go to the system log.
package com.tencent.base.debug;

import android.util.Log;

public final class PerfLog {
    private PerfLog() {
    }

    public static void w(String msg) {
        Log.w("PerfLog", msg);
    }
}
