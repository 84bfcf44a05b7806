package app.provider;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Looks up installed packages through the package manager.
 */
public class PackageCompat {

    public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(packageName, flags);
    }

    public static Intent getLaunchIntent(PackageManager pm, String packageName) {
        return pm.getLaunchIntentForPackage(packageName);
    }
}
