/*
 * Opens a package's store page by trying the store apps in marketPackages in array order and
 * stopping at the first one that is installed and accepts the view Intent. If none works, packages
 * listed in webUrls get their page loaded in WebViewActivity instead, and any other package yields
 * false. startMarketApp builds the market details URI and adds a referrer only when referrers
 * holds one for the package.
 */
package app.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.utils.LogUtils;

import app.provider.PackageCompat;

import java.util.HashMap;
import java.util.Map;

public final class AppMarketOpener {

    public static final String[] marketPackages = {
            "com.tencent.android.qqdownloader",  // 应用宝
            "com.android.vending",  // Google Play
            "com.baidu.appsearch",  // 百度手机助手
            "com.wandoujia.phoenix2", // 豌豆荚
            "com.qihoo.appstore", // 360应用商店
            "com.xiaomi.market", // 小米应用商店
            "com.huawei.appmarket" // 华为应用商店
    };

    public static final Map<String, String> webUrls;

    /**
     * Starts empty, so every market URI lacks a referrer unless something adds entries to this
     * public map.
     */
    public static final Map<String, String> referrers;

    static {
        webUrls = new HashMap<>();
        webUrls.put("cn.wps.moffice_eng", "http://mo.wps.cn/office-for-android/");

        referrers = new HashMap<>();
    }

    public static boolean openInAppStore(Activity activity, String packageName, boolean needReport) {
        // A null activity or an empty package name returns false before any reporting or lookup.
        if (null == activity || TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (needReport) {
            onBeforeOpen(packageName);
        }
        for (String marketPkg : marketPackages) {
            try {
                // 检测该应用市场是否已安装
                PackageInfo marketInfo = PackageCompat.getPackageInfo(VelneliaApplication.getInstance().getPackageManager(), marketPkg, 0);
                // A null package info or a failed start moves on to the next store; a throwable
                // from either is logged and the loop continues as well.
                if (marketInfo != null && startMarketApp(activity, packageName, marketPkg)) {
                    return true;
                }
            } catch (Throwable t) {
                LogUtils.logErrorThrowable("MarketsOpenHelper", "openAppStore error", t);
            }
        }
        // Reached only when no store app started; webUrls holds a single entry here, so other
        // packages return false.
        String url = webUrls.get(packageName);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("title", activity.getString(R.string.third_party_wps_office));
            intent.putExtra("url", url);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    public static void onBeforeOpen(String packageName) {
    }

    public static boolean startMarketApp(Activity activity, String packageName, String marketPkg) {
        String uri;
        String referrer = referrers.get(packageName);
        if (TextUtils.isEmpty(referrer)) {
            uri = "market://details?id=" + packageName;
        } else {
            uri = "market://details?id=" + packageName + "&referrer=" + referrer;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Restricting the Intent to marketPkg makes the start throw, rather than fall to another
        // handler, when that store cannot take it; the throwable is caught below and the method
        // returns false.
        intent.setPackage(marketPkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Throwable t) {
            LogUtils.logErrorThrowable("MarketsOpenHelper", "startMarketApp error", t);
        }
        return false;
    }
}
