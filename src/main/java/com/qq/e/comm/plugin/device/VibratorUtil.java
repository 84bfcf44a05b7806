/*
 * Vibrates for the given number of milliseconds, but only when the VIBRATE permission is granted
 * to the caller or this app. Any failure, such as a null app context, is logged instead of thrown.
 */
package com.qq.e.comm.plugin.device;

import android.content.pm.PackageManager;
import android.os.Vibrator;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.GDTLogger;

public class VibratorUtil {
  public static void vibrate(long mills) {
    try {
      if (GDTADManager.getInstance().getAppContext().checkCallingOrSelfPermission(
          "android.permission.VIBRATE") == PackageManager.PERMISSION_GRANTED) {
        Object o = GDTADManager.getInstance().getAppContext().getSystemService("vibrator");
        if (o instanceof Vibrator) {
          ((Vibrator) o).vibrate(mills);
        }
      }
    } catch (Throwable th) {
      GDTLogger.e(th.getMessage());
    }
  }
}
