/*
 * Formats report events into pipe-separated log lines and hands them to the RecordReporter base
 * class, which stores them under the database name and insert limit given here. Callers use the
 * shared INSTANCE, for example through ReportHelper. reportRecord builds each line with
 * buildLogLine, which adds client and device values from DeviceInfo to the params map and flattens
 * the map with joinParams.
 */
package report;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import config.NetStackType;
import config.RemoteConfig;
import util.CommonUtils;

public class AccDbReporter extends RecordReporter
{
  /**
   * Shared instance returned by getInstance; the field is public and not final.
   */
  public static AccDbReporter INSTANCE = new AccDbReporter();

  public static AccDbReporter getInstance()
  {
    return INSTANCE;
  }

  /**
   * Joins entries as key=value pairs separated by '&', with no encoding. For example, {x=1, y=2}
   * builds "&x=1&y=2", and substring(1) drops the leading '&' to give "x=1&y=2". Pair order
   * follows the map's key iteration.
   */
  public static String joinParams(Map<String, String> params)
  {
    if (params == null)
      return "";
    Set<String> keys = params.keySet();
    String result;
    if (keys == null)
    {
      result = "";
    }
    else
    {
      StringBuilder builder = new StringBuilder();
      Iterator<String> iterator = keys.iterator();
      while (iterator.hasNext())
      {
        String key = iterator.next();
        builder.append("&");
        builder.append(key);
        builder.append("=");
        builder.append(params.get(key));
      }
      result = builder.substring(1);
      builder.setLength(0);
    }
    return result;
  }

  public void reportRecord(String eventName, boolean success, Map<String, String> params, boolean realTime, boolean immediate, long eventTime)
  {
    super.addRecord(buildLogLine(eventName, success, params, eventTime), realTime, immediate);
  }

  @Override
  public String getDbName()
  {
    return "HLAccDB";
  }

  @Override
  public int getInsertLimit()
  {
    // Read from RemoteConfig on each call rather than cached here.
    return RemoteConfig.getInt("report_insert_new_record_num_limit", 5, 100, 100);
  }

  @Override
  public int getFlags()
  {
    return 0;
  }

  // Builds a pipe-separated record line; the device description is URL-encoded when possible.
  public final String buildLogLine(String eventName, boolean success, Map<String, String> params, long eventTime)
  {
    String netType = NetStackType.get();
    // Adds or overwrites these keys in the caller's own map, so the caller sees them after the
    // call.
    params.put("A2", CommonUtils.getClientTag());
    params.put("A10", DeviceInfo.deviceModel);
    params.put("A9", DeviceInfo.deviceId);
    StringBuilder builder = new StringBuilder();
    // Fields are positional, so adding or removing one shifts every later field. This first stamp
    // is the current time with milliseconds, while the later stamp is eventTime to the second.
    builder.append(CommonUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + "|");
    builder.append("INFO|");
    builder.append("");
    builder.append("|");
    builder.append("");
    builder.append("|");
    builder.append("");
    builder.append("|");
    builder.append("");
    builder.append("|");
    String description = DeviceInfo.deviceDescription;
    try
    {
      description = URLEncoder.encode(description, "utf-8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    builder.append(description + "|");
    builder.append("");
    builder.append("|");
    builder.append("upload_ip");
    builder.append("|");
    builder.append("");
    builder.append("|");
    builder.append(netType + "|");
    builder.append(eventName + "|");
    builder.append(success + "|");
    builder.append("0|");
    builder.append("0|");
    builder.append(joinParams(params) + "|");
    builder.append(CommonUtils.formatTime(eventTime, "yyyy-MM-dd HH:mm:ss") + "|");
    builder.append("upload_time");
    return builder.toString();
  }
}
