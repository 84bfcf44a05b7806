// Stand-in for the reporting SDK's logger: writes to the Android log.
package util;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
