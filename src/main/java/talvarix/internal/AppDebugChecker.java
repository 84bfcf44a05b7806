/*
 * Tests two bits of the app's ApplicationInfo flags, one marking a system install and one a
 * debuggable build, and answers false whenever the flags cannot be read.
 */
package talvarix.internal;

import android.content.Context;

public final class AppDebugChecker {
    // checks ApplicationInfo.FLAG_SYSTEM
    public static boolean isSystemApp(Context context) {
        try {
            // A null context or a failing getApplicationInfo call lands in the catch and yields
            // false.
            if ((context.getApplicationInfo().flags & 1) != 0) {
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }

    // checks ApplicationInfo.FLAG_DEBUGGABLE
    public static boolean isDebuggable(Context context) {
        try {
            return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Throwable th) {
        }
        return false;
    }
}
