package report;

import java.util.Map;
import java.util.TreeMap;

/**
 * One monitoring record: numbered fields (9 account or sequence, 10 command, 11 result code,
 * 12 time cost, 15 server ip, 16 server port, 17 detail).
 */
public class ReportRecord
{
  private final Map<Integer, Object> fields = new TreeMap<>();

  public ReportRecord put(int key, Object value)
  {
    fields.put(key, value);
    return this;
  }

  /**
   * Fields in key order as "key=value" joined by "&", e.g. "9=1001&10=wns.internal.heartbeat".
   */
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    for (Map.Entry<Integer, Object> e : fields.entrySet())
    {
      if (builder.length() > 0)
        builder.append('&');
      builder.append(e.getKey()).append('=').append(e.getValue());
    }
    return builder.toString();
  }
}
