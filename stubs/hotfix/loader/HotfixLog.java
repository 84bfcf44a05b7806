// Stand-in for the hot-patch engine's log: passes errors to the logger the app set.
package hotfix.loader;

import com.tencent.hotfix.ILogger;

public final class HotfixLog {
    private static volatile ILogger logger;

    private HotfixLog() {
    }

    public static void setLogger(ILogger value) {
        logger = value;
    }

    public static void errorWithCause(String tag, String message, Throwable cause) {
        ILogger current = logger;
        if (current != null) {
            current.e(tag, message, cause);
        }
    }
}
