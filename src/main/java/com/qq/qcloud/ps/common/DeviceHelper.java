package com.qq.qcloud.ps.common;

import android.content.Context;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.ps.config.PSFlags;
import com.qq.qcloud.util.NetworkUtil;

/**
 * The device conditions of the photo stream: photos go up only on Wi-Fi, unless the account chose
 * to use the mobile network too (auto-upload network option 4).
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    public static AppContext getInstance() {
        return AppContext.getInstance();
    }

    /** Whether the account turned its photo stream on: the flag the photo stream service keeps per uin. */
    public static boolean isGalleryEnabled(AppContext appContext) {
        int status = appContext.getContext().getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE)
                .getInt(appContext.getUin() + "qqdisk.pref.gallery.flag", PSFlags.CLOSED);
        return status != PSFlags.CLOSED;
    }

    /**
     * How many devices other than this one began syncing into the account's photo stream: the
     * album backup of this app knows only this device (see the photo stream's device list), so it
     * finds none.
     */
    public static int getNewDeviceCount() {
        return 0;
    }

    public static boolean isTransferAllowed() {
        AppContext app = AppContext.getInstance();
        if (!app.isNetworkAvailable()) {
            return false;
        }
        if (NetworkUtil.isWifi(app.getContext())) {
            return true;
        }
        String key = app.getUin() + app.getContext().getResources()
                .getString(com.qq.qcloud.R.string.pref_pic_auto_upload_network_option_key);
        String option = app.getContext().getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE).getString(key, "1");
        return "4".equals(option);
    }
}
