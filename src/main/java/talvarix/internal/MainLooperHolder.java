package talvarix.internal;

import android.os.Looper;

/** The main thread's looper, where the SDK's handlers run when no other looper is given. */
public final class MainLooperHolder {
    private MainLooperHolder() {
    }

    public static Looper get() {
        return Looper.getMainLooper();
    }
}
