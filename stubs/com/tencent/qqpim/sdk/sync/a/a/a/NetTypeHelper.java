// Stand-in for the contacts sync SDK's network type helper: 1 on Wi-Fi, 2 on mobile data, 0 when offline.
package com.tencent.qqpim.sdk.sync.a.a.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qq.qcloud.VelneliaApplication;

public final class NetTypeHelper {
    private NetTypeHelper() {
    }

    public static int getNetType() {
        ConnectivityManager cm = (ConnectivityManager) VelneliaApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
