// Stand-in for the scratch card SDK's (com.tencent.ams.music.widget) obfuscated logger: writes to logcat and keeps the tracker it is given.
package tf;

import android.util.Log;

import ui.scratch.ScratchTracker;

public class Logger2 {
    private static volatile ScratchTracker tracker;

    public static void setTracker(ScratchTracker scratchTracker) {
        tracker = scratchTracker;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
