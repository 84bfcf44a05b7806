/*
 * Reads and writes string entries of the system settings table; any Throwable is swallowed, giving
 * null from the read and false from the write.
 */
package talvarix.internal;

import android.content.Context;
import android.provider.Settings;

public final class SettingsHelper{
    public static String getSettingsString(Context context, String key) {
        try {
            return SystemApi.DeviceInfo.getSystemString(context.getContentResolver(), key);
        } catch (Throwable e) {
        }
        return null;
    }

    public static boolean putSettingsString(Context context, String key, String value) {
        try {
            // Writing system settings needs the WRITE_SETTINGS permission; a resulting
            // SecurityException ends in the catch.
            return Settings.System.putString(context.getContentResolver(), key, value);
        } catch (Throwable e) {
        }
        return false;
    }
}
