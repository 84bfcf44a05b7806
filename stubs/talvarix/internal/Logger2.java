// Stand-in for the carrier SDK's log: writes to the Android log; debug lines only when debug is on.
package talvarix.internal;

import android.util.Log;

public final class Logger2 {
    private static volatile boolean debug;

    private Logger2() {
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
