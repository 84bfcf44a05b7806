/*
 * Reports whether two apps are usable: the package com.tencent.mobileqq must be installed with a
 * version of at least 4.1, and WeChat installation is asked of the WeChat open SDK.
 */
package com.qq.qcloud.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.provider.PackageCompat;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class AppUtils {

    /**
     * 检测手机Q版本是否支持
     */
    public static boolean isMobileQQSupported(Context context) {

        final String QQ_PACKAGE = "com.tencent.mobileqq";

        PackageManager pm = context.getPackageManager();

        PackageInfo packageinfo = null;
        try {
            // A missing package is logged and leaves packageinfo null, giving false instead of an
            // exception.
            packageinfo = PackageCompat.getPackageInfo(pm, QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logErrorThrowable("AppUtils", "checkMobileQQ error", e);
        }
        if (packageinfo == null) {
            return false;
        }

        try {
            String version = packageinfo.versionName;

            LogUtils.logDebug("AppUtils", "MobileQQ version:" + version);

            // Only the first two dot-separated parts count: "4.1.0" gives 4 and 1 and passes,
            // "4.0.9" fails, "5.0" passes on the first part. A null name, a name without a dot or
            // a non-numeric part throws and is caught, returning false.
            String[] versionValues = version.split("\\.");
            int high = Integer.parseInt(versionValues[0]);
            int low = Integer.parseInt(versionValues[1]);
            if (high > 4 || (high == 4 && low >= 1)) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.logErrorThrowable("AppUtils", "checkMobileQQ error", e);
        }
        return false;
    }

    /**
     * 检查微信是否已安装
     */
    public static boolean isWeChatInstalled(Context context) {
        final String WECAHT_APPID = "YOUR_WECHAT_APP_ID";
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, WECAHT_APPID);
        // A new API object is created on every call.
        return api.isWXAppInstalled();
    }
}
