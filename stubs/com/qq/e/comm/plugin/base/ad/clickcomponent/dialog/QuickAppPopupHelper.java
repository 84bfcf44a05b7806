// Stand-in for the ad SDK's quick-app prompt of an ad landing page: ads show none here, so no prompt is shown and the jump stays stopped.
package com.qq.e.comm.plugin.base.ad.clickcomponent.dialog;

import android.view.View;

import org.json.JSONObject;

public class QuickAppPopupHelper {
    public static void showDialog(View clickView, String link, JSONObject cgi) {
    }
}
