// Stand-in for the contacts sync SDK's network check: whether the device has a connected network.
package com.tencent.qqpim.sdk.libs.netengine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qq.qcloud.VelneliaApplication;

public final class NetworkChecker {
    private NetworkChecker() {
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) VelneliaApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
