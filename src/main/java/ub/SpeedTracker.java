package ub;

import android.os.SystemClock;

import com.qq.qcloud.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Times named user-visible waits (entering a folder, app start): start marks the moment, stop
 * logs the time taken since the matching start. A stop without a start is ignored.
 */
public class SpeedTracker {

    private static final String TAG = "SpeedTracker";

    private static final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

    public static void start(String event, String tag) {
        startTimes.put(event + ":" + tag, SystemClock.elapsedRealtime());
    }

    public static void stop(String event, String tag) {
        Long startTime = startTimes.remove(event + ":" + tag);
        if (startTime == null) {
            return;
        }
        LogUtils.logInfo(TAG, event + " " + tag + " took " + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }
}
