/*
 * A contract for a request channel. It has a start and stop lifecycle, a readiness check, a
 * completion callback, and three request methods that each return an int.
 */
package talvarix.internal;

import android.os.Bundle;

public abstract interface SharkControl
{
  public abstract void start();

  public abstract void stop();

  public abstract boolean isReady();

  public abstract void setCallback(SharkCompleteCallback callback);

  public abstract int request(IpcCallbackHolder<ResultHandler> source);

  public abstract int requestAsync(int cmdId, int flag, IpcCallbackHolder<ResultHandler> source);

  public abstract int sendBundle(int cmdId, int flag, Bundle request, Bundle response);

  public static abstract interface SharkCompleteCallback
  {
    public abstract void onComplete();
  }
}
