// Stand-in for the ad SDK's window helper: sets how a window lays out around a display cutout.
package com.qq.e.comm.plugin.base.ad.landingpage.compat;

import android.os.Build;
import android.view.WindowManager;

public class AdShowManager {

    public static void setDisplayCutoutMode(WindowManager.LayoutParams params, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = mode;
        }
    }
}
