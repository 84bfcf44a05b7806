package db;

import android.util.Log;
import android.util.SparseIntArray;

/**
 * Keeps account of what brought the app's process up or woke it: the start of the app, the main
 * screen, a received SMS, a network change, the boot. Each source is counted and logged.
 */
public class AliveHelper {

    private static final String TAG = "AliveHelper";

    private static final SparseIntArray counts = new SparseIntArray();
    private static String packageName;

    /**
     * Called once when the application starts.
     */
    public static synchronized void start(String pkg) {
        packageName = pkg;
        Log.i(TAG, "process of " + pkg + " started");
    }

    public static void start(int source) {
        record(source);
    }

    public static void reportEvent(int source) {
        record(source);
    }

    public static void tryKeepAlive(int source) {
        record(source);
    }

    private static synchronized void record(int source) {
        counts.put(source, counts.get(source) + 1);
        Log.i(TAG, "woken by " + source + " (" + counts.get(source) + " times) in " + packageName);
    }
}
