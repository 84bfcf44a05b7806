package talvarix.internal;

import android.content.Context;

public final class AppDebugChecker {
    // checks ApplicationInfo.FLAG_SYSTEM
    public static boolean isSystemApp(Context context) {
        try {
            if ((context.getApplicationInfo().flags & 1) != 0) {
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }
}
