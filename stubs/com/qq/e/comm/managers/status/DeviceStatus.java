// Stand-in for the ad SDK's device status: the screen orientation ("p" portrait, "l" landscape).
package com.qq.e.comm.managers.status;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceStatus {
    private final Context context;

    public DeviceStatus(Context context) {
        this.context = context;
    }

    public String getScreenOrientation() {
        if (context == null) {
            return "p";
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
    }
}
