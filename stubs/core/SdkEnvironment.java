// Stand-in for the reporting SDK's environment: not an overseas build, and a background handler for the report sends.
package core;

import android.os.Handler;
import android.os.HandlerThread;

public final class SdkEnvironment {
    private static volatile Handler handler;
    public static boolean overseas = false;

    private SdkEnvironment() {
    }

    public static boolean isOverseas() {
        return overseas;
    }

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (SdkEnvironment.class) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("sdk-report");
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }
}
