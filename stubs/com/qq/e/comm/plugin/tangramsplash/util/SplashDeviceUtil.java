// Stand-in for the splash ad SDK's device helpers: vibration and whether the orientation check is on.
package com.qq.e.comm.plugin.tangramsplash.util;

import android.content.Context;
import android.os.Vibrator;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.config.ConfigManager2;

public class SplashDeviceUtil {
    public static void vibrate(long ms) {
        Context context = GDTADManager.getInstance().getAppContext();
        Vibrator vibrator = context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(ms);
        }
    }

    public static boolean isOrientationCheckEnabled(Context context) {
        return ConfigManager2.isEnabled("splashOrientationCheck", 1, 1);
    }
}
