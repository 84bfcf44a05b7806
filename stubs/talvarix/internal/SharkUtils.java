// Stand-in for the carrier SDK's log helpers.
package talvarix.internal;

import android.util.Log;

public final class SharkUtils {
    private SharkUtils() {
    }

    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
