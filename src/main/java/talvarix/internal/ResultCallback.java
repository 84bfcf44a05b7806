/*
 * Abstract callback that receives a result code and two strings.
 */
package talvarix.internal;

public abstract class ResultCallback
{
  public abstract void onResult(int code, String message, String detail);
}
