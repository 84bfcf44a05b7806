/*
 * Checks Android runtime permissions against the application context and collects the ones not
 * granted. getDeniedPermissions calls hasPermission for each requested name and returns the misses
 * in input order.
 */
package app.gather;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class PermissionUtil {
    public static boolean hasPermission(Context context, String permission) {
        // Stays false for a null context, a null application context or any throwable from the
        // check, so all of these count as denied.
        boolean status = false;
        try {
            if (context != null && context.getApplicationContext() != null) {
                return context.getApplicationContext().checkCallingOrSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Throwable throwable) {
            GatherLog.error("PermissionUtil checkPermission " + permission + " Throwable.", throwable);
        }
        return status;
    }

    /**
     * Shared zero-length result, returned for empty input and when nothing is denied; callers get
     * this same instance each time.
     */
    public static final String[] EMPTY = new String[0];

    public static String[] getDeniedPermissions(Context context, String[] required) {
        if (required == null || required.length == 0) {
            return EMPTY;
        }
        CopyOnWriteArrayList<String> denied = new CopyOnWriteArrayList<>();
        for (String pm : required) {
            if (!hasPermission(context, pm)) {
                denied.add(pm);
            }
        }
        if (denied.isEmpty()) {
            return EMPTY;
        }
        // Duplicate names in required stay duplicated in this result.
        return denied.toArray(new String[0]);
    }
}
