/*
 * Reports one event through the shared AccDbReporter and returns false instead of throwing on any
 * Throwable, such as a null params map.
 */
package report;

import java.util.Map;

public class ReportHelper
{
  public static boolean reportSafely(String eventName, boolean success, Map<String, String> params, boolean realTime, boolean immediate, long eventTime)
  {
    boolean bool;
    try
    {
      AccDbReporter.getInstance().reportRecord(eventName, success, params, realTime, immediate, eventTime);
      bool = true;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      bool = false;
    }
    return bool;
  }
}
