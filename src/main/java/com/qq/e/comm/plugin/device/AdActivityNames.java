/*
 * Resolves the class names of the ad activities and the download service. Most methods ask the
 * GDTADManager singleton for a configured name and fall back to a fixed default when it returns
 * null. The single-top name comes straight from CustomPkgConstants, and the web activity name is
 * always a fixed string.
 */
package com.qq.e.comm.plugin.device;

import com.qq.e.comm.constants.CustomPkgConstants;
import com.qq.e.comm.managers.GDTADManager;

public class AdActivityNames {
  public static String getActivityClassName() {
    String className = GDTADManager.getInstance().getADActivityClazz();
    // Only null falls back to the default, so an empty string set on the manager is returned as
    // is. The same rule holds for every fallback below.
    return className == null ? "com.qq.e.tg.AdActivity" : className;
  }

  public static String getSingleTopActivityClassName() {
    // Nothing falls back here, so whatever CustomPkgConstants returns, null included, goes
    // straight to the caller.
    return CustomPkgConstants.getADActivitySingleTopName();
  }

  public static String getWebActivityClassName() {
    return "com.qq.e.tg.WebAdActivity";
  }

  public static String getPortraitActivityClassName() {
    String className = GDTADManager.getInstance().getPortraitADActivityClazz();
    return className == null ? "com.qq.e.tg.PortraitADActivity" : className;
  }

  public static String getRewardvideoPortraitActivityClassName() {
    String className = GDTADManager.getInstance().getRewardvideoPortraitADActivityClazz();
    return className == null ? "com.qq.e.tg.RewardvideoPortraitADActivity" : className;
  }

  public static String getLandscapeActivityClassName() {
    String className = GDTADManager.getInstance().getLandscapeADActivityClazz();
    return className == null ? "com.qq.e.tg.LandscapeADActivity" : className;
  }

  public static String getRewardvideoLandscapeActivityClassName() {
    String className = GDTADManager.getInstance().getRewardvideoLandscapeADActivityClazz();
    return className == null ? "com.qq.e.tg.RewardvideoLandscapeADActivity" : className;
  }

  public static String getTransPortraitActivityClassName() {
    String className = GDTADManager.getInstance().getTransPortraitADActivityClassName();
    return className == null ? "com.qq.e.tg.TransPortraitADActivity" : className;
  }

  public static String getDownloadServiceClassName() {
    String className = GDTADManager.getInstance().getDownLoadClazz();
    return className == null ? "com.qq.e.comm.Downlotgervice" : className;
  }
}
