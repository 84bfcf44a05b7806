/*
 * Reports whether a network is connected, whether it is Wi-Fi, its type, and whether the device is
 * charging. Each network query reads one NetworkInfo through the replaceable static provider. A
 * null context, a missing service, a thrown exception or a disconnected network all count as no
 * network. Charging state comes from the sticky battery broadcast instead.
 */
package app.collect;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

/**
 * 网络与充电状态的查询；网络信息默认取自 ConnectivityManager，可由 setNetworkInfoProvider 替换
 */
public class NetworkChecker {

    public interface NetworkInfoProvider {
        NetworkInfo getNetworkInfo(Context context);
    }

    /**
     * Volatile so a provider set on one thread is seen by queries on other threads. The default
     * asks ConnectivityManager for the active network.
     */
    private static volatile NetworkInfoProvider provider = new NetworkInfoProvider() {
        @Override
        public NetworkInfo getNetworkInfo(Context context) {
            if (context == null) {
                return null;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null ? cm.getActiveNetworkInfo() : null;
        }
    };

    public static void setNetworkInfoProvider(NetworkInfoProvider networkInfoProvider) {
        // A null argument is ignored, so provider is never null and getInfo can call it without a
        // check.
        if (networkInfoProvider != null) {
            provider = networkInfoProvider;
        }
    }

    private static NetworkInfo getInfo(Context context) {
        try {
            return provider.getNetworkInfo(context);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    public static boolean isWifiAvailable(Context context) {
        return isWifi(context);
    }

    /** 当前网络类型：ConnectivityManager.TYPE_*，没有网络时为 -1 */
    public static int getNetType(Context context) {
        NetworkInfo info = getInfo(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    public static boolean isCharging(Context context) {
        if (context == null) {
            return false;
        }
        // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent,
        // so there is nothing to unregister.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging. A missing status extra reads as -1 and gives
        // false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
