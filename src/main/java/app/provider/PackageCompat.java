package app.provider;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Looks up installed packages through the package manager.
 */
public class PackageCompat {

    /**
     * The installed packages and applications as the app last listed them, for the privacy
     * monitor's traffic check; null until the app lists them.
     */
    public static volatile List<PackageInfo> packageInfoList;
    public static volatile List<ApplicationInfo> applicationInfoList;

    public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(packageName, flags);
    }

    public static Intent getLaunchIntent(PackageManager pm, String packageName) {
        return pm.getLaunchIntentForPackage(packageName);
    }
}
