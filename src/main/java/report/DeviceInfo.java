/*
 * Holds device strings in static fields that init fills from a Context. AccDbReporter copies
 * deviceId, deviceModel and deviceDescription into each log line, so those values stay empty
 * strings until init runs. Each getter catches any Throwable and falls back to the string "null",
 * except getDeviceId, which returns a real null.
 */
package report;

import android.content.Context;
import android.os.Build;

import device.info.BuildInfo;

public class DeviceInfo
{
  public static byte initState = -1;
  public static String deviceId = "";
  public static String packageName = "";
  public static String deviceModel = "";
  public static String deviceDescription = "";

  public static String getSdkVersion()
  {
    try
    {
      return Build.VERSION.SDK;
    }
    catch (Throwable e)
    {
    }
    return "null";
  }

  public static String getDeviceId()
  {
    String id = null;
    try
    {
      id = BuildInfo.getBrand();
    }
    catch (Throwable e)
    {
    }
    return id;
  }

  public static String getDeviceModel()
  {
    try
    {
      return app.provider.DeviceInfo.getModel();
    }
    catch (Throwable e)
    {
    }
    return "null";
  }

  /**
   * For example, model "X1", release "12" and SDK "31" give "X1;Android 12,level 31".
   */
  public static String getDeviceDescription()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(getDeviceModel());
    buffer.append(";Android ");
    buffer.append(getOsRelease());
    buffer.append(",level ");
    buffer.append(getSdkVersion());
    return buffer.toString();
  }

  public static String getOsRelease()
  {
    try
    {
      return Build.VERSION.RELEASE;
    }
    catch (Throwable e)
    {
    }
    return "null";
  }

  public static void init(Context context)
  {
    deviceDescription = getDeviceDescription();
    initState = 1;
    // The context must be non-null here.
    packageName = context.getPackageName();
    deviceId = getDeviceId();
    deviceModel = getDeviceModel();
  }
}
