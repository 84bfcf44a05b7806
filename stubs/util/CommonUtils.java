// Stand-in for the reporting SDK's common helpers: the client tag and time formatting its record lines use.
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static String getClientTag() {
        return report.DeviceInfo.packageName + "_" + report.DeviceInfo.getSdkVersion();
    }

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
