/*
 * A plain data holder in which status starts at -1 and priority at 2 until a caller sets them.
 */
package talvarix.internal;

public final class SharkConfig
{
  public int length;
  public int type;
  public String url;
  public String host;
  public int status = -1;
  public int priority = 2;
}
