package deviceinfo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.devicecompat.SystemPropertyReader;

/**
 * Reads the system properties that identify the phone's OS build (for example the ROM's version
 * property), so a config can be matched against the device it runs on.
 */
public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    /** Whether the device sets the property at all. */
    public static boolean hasKey(String key) {
        return !TextUtils.isEmpty(SystemPropertyReader.getPropertyOrDefault(key, ""));
    }

    /**
     * The value of the property as a list, first entry first; an unset property gives a single
     * empty value.
     */
    public static List<String> getValues(String key) {
        List<String> values = new ArrayList<>();
        values.add(SystemPropertyReader.getPropertyOrDefault(key, ""));
        return values;
    }
}
