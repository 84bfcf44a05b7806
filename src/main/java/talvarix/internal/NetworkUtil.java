package talvarix.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

/**
 * The state of the active network. Network types: 0 none, 1 Wi-Fi, 2 mobile, 3 mobile through
 * the carrier's proxy.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** @param sdkVersion the system level, which decides how the carrier's proxy is read */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context, int sdkVersion) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        String proxyHost = sdkVersion >= 11 ? System.getProperty("http.proxyHost") : Proxy.getDefaultHost();
        return TextUtils.isEmpty(proxyHost) ? 2 : 3;
    }

    /**
     * True when network calls may run on the main thread: the system level (sdkVersion) or the
     * app's target level is below 10, where Android does not forbid them.
     */
    public static boolean isTargetSdkBelow10(Context context, int sdkVersion) {
        return sdkVersion < 10 || context.getApplicationInfo().targetSdkVersion < 10;
    }

    /** Each network interface that is up, by name, with its addresses. */
    public static java.util.Map<String, Object> getInterfaceMap() {
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        try {
            for (java.net.NetworkInterface ni : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp()) {
                    map.put(ni.getName(), java.util.Collections.list(ni.getInetAddresses()).toString());
                }
            }
        } catch (Throwable e) {
        }
        return map;
    }
}
