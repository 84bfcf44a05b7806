/*
 * Reads device UI state through the app context held by GDTADManager: the music stream volume and
 * whether a dark theme is active. Failures from the system services come back as 0 or false
 * instead of as exceptions.
 */
package com.qq.e.comm.plugin.device;

import android.app.UiModeManager;
import android.content.Context;
import android.media.AudioManager;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.pi.DarkModeListener;
import com.qq.e.comm.util.GDTLogger;

public class DeviceUiUtil {

  /**
   * 当前音量
   */
  public static int getMusicVolume() {
    Context c = GDTADManager.getInstance().getAppContext();
    if (c == null) {
      return 0;
    }
    try {
      Object o = c.getSystemService(Context.AUDIO_SERVICE);
      if (o instanceof AudioManager) {
        // The value is on the device's own scale for STREAM_MUSIC, not a percentage. A 0 result
        // also covers a missing context or a failing service.
        return ((AudioManager) o).getStreamVolume(AudioManager.STREAM_MUSIC);
      }
    } catch (Throwable thr) {
    }
    return 0;
  }

  /**
   * 是否深色主题，可配置跟随应用设置，否则跟随系统设置
   */
  public static boolean isDarkMode() {
    try {
      // The config key defaults to 1, so a registered DarkModeListener wins over the system
      // setting. Any other value, or no listener, falls through to the UiModeManager check below.
      if (GDTADManager.getInstance().getSM().getInteger("darkModeFollowAppEnable", 1) == 1) {
        DarkModeListener listener = GlobalSetting.getDarkModeListener();
        if (listener!=null) {
          boolean  isDarkMode =  listener.isDarkMode();
          GDTLogger.i("DarkMode :follow app setting |isDarkMode ="+isDarkMode);
          return isDarkMode;
        }
      }
    }catch (Throwable e) {
      GDTLogger.e(e.getMessage());
    }

    Context c = GDTADManager.getInstance().getAppContext();
    if (c == null) {
      return false;
    }
    try {
      Object o = c.getSystemService(Context.UI_MODE_SERVICE);
      if (o instanceof UiModeManager) {
        // Only MODE_NIGHT_YES counts as dark, so auto or custom night modes read as false.
        boolean  isDarkMode = ((UiModeManager) o).getNightMode() == UiModeManager.MODE_NIGHT_YES;
        GDTLogger.i("DarkMode :follow system setting |isDarkMode ="+isDarkMode);
        return isDarkMode;
      }
    }catch (Throwable e) {
      GDTLogger.e("[isNightMode] error",e);
    }
    return false;
  }
}
