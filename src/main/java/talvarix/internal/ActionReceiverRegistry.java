/*
 * Keeps one broadcast receiver per action string in a concurrent map. When a receiver gets an
 * intent whose action matches its own, it posts its callback to a handler on a background looper
 * and then removes itself from the registry. Removal also cancels the alarm tied to that action
 * and unregisters the receiver, so a matched receiver is torn down after its first match.
 */
package talvarix.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.concurrent.ConcurrentHashMap;

import app.provider.AppBroadcastHelper;

public final class ActionReceiverRegistry
{
  public ConcurrentHashMap<String, ActionReceiver> receivers = new ConcurrentHashMap<>();
  public AlarmHelper registrar;
  public Context context = AppContextHolder.context;
  public Handler handler = new Handler(BackgroundLooper.getLooper());

  public ActionReceiverRegistry(AlarmHelper registrar)
  {
    this.registrar = registrar;
  }

  /**
   * The map removal is atomic. The alarm is cancelled and the receiver unregistered only when an
   * entry was present, so an unknown or already removed action does nothing.
   */
  public final void removeReceiver(String action)
  {
    ActionReceiver receiver = this.receivers.remove(action);
    if (receiver != null)
    {
      AlarmHelper.cancelAlarm(this.context, action);
      AppBroadcastHelper.unregister(this.context, receiver);
    }
  }

  public final class ActionReceiver extends SafeBroadcastReceiver
  {
    public String action;
    public Runnable callback;

    public ActionReceiver(String action, Runnable runnable)
    {
      this.action = action;
      this.callback = runnable;
    }

    @Override
    public final void handleIntent(Context context, Intent intent)
    {
      String receivedAction = intent.getAction();
      if (receivedAction == null)
        return;
      if ((this.action.equals(receivedAction)) && (this.callback != null))
      {
        // The callback is posted, not run inline, so it runs on the background handler thread
        // rather than on the thread that delivers the broadcast.
        ActionReceiverRegistry.this.handler.post(this.callback);
        ActionReceiverRegistry.this.removeReceiver(receivedAction);
      }
    }
  }
}
