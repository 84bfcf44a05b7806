package talvarix.internal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Facts about packages installed on the device, asked by the web page: installed or not, version,
 * and whether the signing certificate has a given MD5.
 */
public final class PluginPackageUtils {
    private static volatile PackageManager packageManager;

    private PluginPackageUtils() {
    }

    /** Takes the package manager of the SDK's context, once it has one. */
    public static void init() {
        if (packageManager == null && AppContext.getContext() != null) {
            packageManager = AppContext.getContext().getPackageManager();
        }
    }

    private static PackageInfo info(String pkg, int flags) {
        init();
        PackageManager pm = packageManager;
        if (pm == null || pkg == null) {
            return null;
        }
        try {
            return pm.getPackageInfo(pkg, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(String pkg) {
        return info(pkg, 0) != null;
    }

    /** 0 when the package is not installed. */
    public static int getVersionCode(String pkg) {
        PackageInfo pi = info(pkg, 0);
        return pi == null ? 0 : pi.versionCode;
    }

    /** null when the package is not installed. */
    public static String getVersionName(String pkg) {
        PackageInfo pi = info(pkg, 0);
        return pi == null ? null : pi.versionName;
    }

    /** True when one of the package's signing certificates has the MD5 (hex) md5Sig. */
    @SuppressWarnings("deprecation")
    public static boolean checkSignature(String pkg, String md5Sig) {
        PackageInfo pi = info(pkg, PackageManager.GET_SIGNATURES);
        if (pi == null || pi.signatures == null || md5Sig == null) {
            return false;
        }
        for (Signature s : pi.signatures) {
            if (md5Sig.equalsIgnoreCase(Md5Util.bytesMd5Hex(s.toByteArray()))) {
                return true;
            }
        }
        return false;
    }
}
