package app.safemode;

import android.content.Context;

import com.tencent.base.Global;

import app.login2.WnsClientProxy;

/**
 * The application context and the build's QUA string that the safe-mode settings are kept for.
 */
public final class AdReportManager {
    private AdReportManager() {
    }

    public static Context getContext() {
        return Global.getApplicationContext();
    }

    public static String getQua(Context context) {
        return WnsClientProxy.getQua();
    }
}
