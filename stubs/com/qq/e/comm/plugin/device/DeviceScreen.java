// Stand-in for the ad SDK's screen-size helper.
package com.qq.e.comm.plugin.device;

import android.content.Context;

public class DeviceScreen {
    /** Converts dp to whole pixels with the context's screen density. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
