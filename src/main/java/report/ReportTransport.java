/*
 * Abstract sender for report payloads; send receives a ResultCallback that gets the outcome and
 * the caller's token.
 */
package report;

public abstract class ReportTransport
{
  public ResultCallback callback;
  public Object token;

  public abstract boolean send(byte[] data, int length, boolean realTime, boolean immediate, Object token, ResultCallback callback, int flags);

  public static abstract interface ResultCallback
  {
    public abstract void onResult(boolean success, Object token);
  }
}
