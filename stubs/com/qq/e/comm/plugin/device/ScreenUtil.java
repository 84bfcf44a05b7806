// Stand-in for the ad SDK's screen size helpers.
package com.qq.e.comm.plugin.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }
}
