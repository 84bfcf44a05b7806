/*
 * Forwards each received broadcast's action and intent to EventBus.notifyCheck as a delayed check.
 * A null intent becomes an empty action, and any error is printed, not thrown.
 */
package talvarix.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    public final EventBus eventBus;

    public NetworkChangeReceiver(EventBus eb) {
        eventBus = eb;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action = intent == null ? "" : intent.getAction();
            eventBus.notifyCheck(action, false, intent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
