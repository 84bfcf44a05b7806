// Stand-in for the carrier SDK's background looper: one shared handler thread.
package talvarix.internal;

import android.os.HandlerThread;
import android.os.Looper;

public final class BackgroundLooper {
    private static HandlerThread thread;

    private BackgroundLooper() {
    }

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("talvarix-bg");
            thread.start();
        }
        return thread.getLooper();
    }
}
