package device;

import android.os.SystemClock;

public final class DeviceUtils {
    /**
     * When the user last touched or typed in the app, in elapsed-realtime milliseconds; 0 before
     * the first time.
     */
    public static volatile long lastInteractionTime;

    private DeviceUtils() {
    }

    public static void notifyUserInteraction() {
        lastInteractionTime = SystemClock.elapsedRealtime();
    }
}
