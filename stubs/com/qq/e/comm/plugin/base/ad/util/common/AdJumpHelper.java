// Stand-in for the ad SDK's jump helper: opens the ad's destination link with whatever app handles it.
package com.qq.e.comm.plugin.base.ad.util.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qq.e.comm.plugin.base.ad.model.AdModel;
import com.qq.e.comm.util.GDTLogger;

public class AdJumpHelper {
    public static boolean openUrl(Context context, AdModel adModel, String url) {
        if (context == null || url == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            GDTLogger.e("AdJumpHelper openUrl failed", e);
            return false;
        }
    }
}
