// Stand-in for the ad SDK's landing page settings and its web page opener.
package com.qq.e.comm.plugin.base.ad.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.qq.e.comm.plugin.base.ad.model.AdModel;
import com.qq.e.comm.util.GDTLogger;

public class AdManager {
    /** Whether landing pages are shown full screen (under the status bar); they are not here. */
    public static boolean isFullScreen() {
        return false;
    }

    /** Opens the web page with whatever app handles it. */
    public static void openWebPage(Activity activity, AdModel adModel, String url) {
        if (activity == null || url == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            GDTLogger.e("AdManager openWebPage failed", e);
        }
    }
}
