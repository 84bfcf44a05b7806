package com.qq.qcloud.wt.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.wt.core.DeviceManager;

import org.cybergarage.upnp.Device;

/**
 * Short messages of the Wi-Fi transfer screens; they may be asked for from any thread.
 */
public final class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(final int resId) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getInstance().getAppContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int resId) {
        show(resId);
    }

    /** The peer of this UDN the control point knows, or null. */
    public static Device findDevice(String udn) {
        return DeviceManager.getInstance().getControlPoint().getDevice(udn);
    }

    /** The peer that sent from this address under this uuid, or null when it is not known. */
    public static Device getDevice(String address, String uuid) {
        Device device = findDevice("uuid:" + uuid);
        if (device != null && address != null && device.getLocation() != null
                && !address.equals(NetworkUtil.parseLocation(device.getLocation()))) {
            return null;
        }
        return device;
    }
}
