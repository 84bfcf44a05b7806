// Stand-in for the ad SDK's window helper: how a window of an ad lays out around a display cutout.
package com.qq.e.comm.plugin.base.ad.util.common;

import android.view.WindowManager;

public class AdShowManager {
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        com.qq.e.comm.plugin.base.ad.landingpage.compat.AdShowManager.setDisplayCutoutMode(params, mode);
    }
}
