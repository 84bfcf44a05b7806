/*
 * Sends stat reports by id through SharkStatReporter as semicolon-separated fields. Any failure,
 * including a null item, is silently ignored.
 */
package talvarix.internal;

public final class SharkReporter
{
  public static void reportWithCost(int id, int cost, GourdItem item)
  {
    try
    {
      // For example, cost 120 gives "0;120;<primary key>;<task id>", while reportSimple writes
      // "1;;" with an empty cost field.
      ServiceLocator.get(SharkStatReporter.class).report(id, "0;" + cost + ";" + item.getPrimaryKey() + ";" + item.mTaskId);
      return;
    }
    catch (Throwable e)
    {
    }
  }

  public static void reportSimple(int id, GourdItem item)
  {
    try
    {
      ServiceLocator.get(SharkStatReporter.class).report(id, "1;;" + item.getPrimaryKey() + ";" + item.mTaskId);
      return;
    }
    catch (Throwable e)
    {
    }
  }
}
