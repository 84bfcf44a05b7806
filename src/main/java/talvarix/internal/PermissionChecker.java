/*
 * Reports whether READ_PHONE_STATE counts as granted for the app context. It looks up
 * ContextCompat.checkSelfPermission by reflection and logs the outcome through ErrorReporter. A
 * stored setting can switch the check off, and then the answer is true whatever the real grant is;
 * any exception gives false.
 */
package talvarix.internal;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.provider.ReflectInvoker;

import java.lang.reflect.Method;

public final class PermissionChecker {

    // Check phone status permission
    public static boolean hasPhoneStatePermission() {
        String permission = "android.permission.READ_PHONE_STATE";
        int ret = PackageManager.PERMISSION_GRANTED;
        try {
            // The GRANTED starting value of ret never decides the result: a successful invoke
            // overwrites it, and a failing one jumps to the outer catch, which returns false.
            try {
                Method method = ContextCompat.class.getMethod("checkSelfPermission", Context.class,
                        String.class);
                ret = (int) ReflectInvoker.invoke(method, null, AppContext.getContext(), permission);
            } catch (Throwable e) {
                ErrorReporter.info("permission", "androidx not found, try v4");
                Method method = ContextCompat.class.getMethod("checkSelfPermission", Context.class,
                        String.class);
                ret = (int) ReflectInvoker.invoke(method, null, AppContext.getContext(), permission);
            }

            boolean bypassPermission = false;
            PrefsBackend settings = ServiceLocator.get(PrefsBackend.class);
            if (settings != null) {
                // Only a stored false for CHECK_PHONE_STATE_PERMISSION returns true without
                // looking at ret. A missing key reads as true and a null store skips this block,
                // so both cases continue to the real grant check.
                bypassPermission = settings.getBooleanOrDefault(PrefKeys.CHECK_PHONE_STATE_PERMISSION, true);
                if (!bypassPermission) {
                    return true;
                }
            }

            if (ret == PackageManager.PERMISSION_GRANTED) {
                ErrorReporter.info("permission", "READ_PHONE_STATE granted");
                return true;
            }

            ErrorReporter.info("permission", "READ_PHONE_STATE not granted");
            return false;

        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }
}
