package trace;

import android.text.TextUtils;

import com.qq.qcloud.utils.LogUtils;

/**
 * Writes what the monitors trace (block dumps, their own failures) into the app log.
 */
public class TraceUtils {
    private static final String TAG = "TraceUtils";

    public static void logException(Throwable e) {
        LogUtils.logException(TAG, e);
    }

    /**
     * Writes one frame-rate sample under the key of the screen it was measured on.
     */
    public static void reportFps(String key, double fps) {
        LogUtils.logInfo(TAG, key + " fps=" + fps);
    }

    /**
     * Writes one block report; the thread info follows the dump when there is any.
     */
    public static void writeLog(String content, String threadInfo) {
        if (TextUtils.isEmpty(threadInfo)) {
            LogUtils.logWarn(TAG, content);
        } else {
            LogUtils.logWarn(TAG, content + "\r\n" + threadInfo);
        }
    }
}
