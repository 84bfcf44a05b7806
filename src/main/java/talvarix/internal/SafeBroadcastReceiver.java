/*
 * Subclasses implement handleIntent, and any Throwable it raises is swallowed in onReceive so it
 * never reaches the broadcast dispatcher.
 */
package talvarix.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class SafeBroadcastReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      handleIntent(context, intent);
      return;
    } catch (Throwable e) {
    }
  }

  public abstract void handleIntent(Context context, Intent intent);
}
