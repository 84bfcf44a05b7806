package launch;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Measures start-up stages by key: a mark notes the time, and the elapsed milliseconds since that
 * mark are read back under the same key (-1 when the key was never marked).
 */
public class LaunchTimeRecorder {
    public static final ConcurrentHashMap<String, Long> marks = new ConcurrentHashMap<String, Long>();

    protected LaunchTimeRecorder() {
    }

    public static void mark(String key) {
        marks.put(key, SystemClock.elapsedRealtime());
    }

    public static void markStart(String key) {
        mark(key);
    }

    public static void start(String key) {
        mark(key);
    }

    public static void startTiming(String key) {
        mark(key);
    }

    public static long get(String key) {
        Long start = marks.get(key);
        return start == null ? -1L : SystemClock.elapsedRealtime() - start;
    }

    public static long elapsed(String key) {
        return get(key);
    }

    /**
     * Reads the elapsed time and forgets the mark.
     */
    public static long markEnd(String key) {
        long t = get(key);
        marks.remove(key);
        return t;
    }
}
