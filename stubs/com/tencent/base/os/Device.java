// Stand-in for the base library of the WNS client: a text about the device and its network.
package com.tencent.base.os;

import android.os.Build;
import android.provider.Settings;

import com.tencent.base.Global;

import com.tencent.base.os.info.NetworkDash;

public final class Device {
    private Device() {
    }

    /** Model, system version and network, for logs and feedback mails. */
    public static String getInfo() {
        return "model=" + Build.MODEL + "; manufacturer=" + Build.MANUFACTURER + "; sdk=" + Build.VERSION.SDK_INT
                + "; release=" + Build.VERSION.RELEASE + "; network=" + NetworkDash.getType();
    }

    /** The device's Android id, which identifies it to the WNS servers. */
    public static String getDeviceId() {
        return Settings.Secure.getString(Global.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The network as the device sees it. */
    public static final class Network {
        private Network() {
        }

        public static boolean isAvailable() {
            return NetworkDash.isAvailable();
        }

        public static boolean isWifi() {
            return NetworkDash.isWifi();
        }
    }
}
