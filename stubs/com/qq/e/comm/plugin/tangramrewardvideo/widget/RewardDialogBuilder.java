// Stand-in for the ad SDK's builder of the host-made close dialog; no host dialog is registered here.
package com.qq.e.comm.plugin.tangramrewardvideo.widget;

import android.app.Activity;

import com.qq.e.comm.plugin.tangramrewardvideo.AdManager;
import com.qq.e.comm.plugin.tangramrewardvideo.data.RewardAdInfo;

public class RewardDialogBuilder {
    public static boolean isCustomDialogEnabled(AdManager delegate, RewardAdInfo adInfo) {
        return false;
    }

    /** The host's dialog, or null when it gives none. */
    public static CustomDialog buildCustomDialog(Activity activity, AdManager delegate) {
        return null;
    }
}
