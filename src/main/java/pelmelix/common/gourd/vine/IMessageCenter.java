package pelmelix.common.gourd.vine;

import android.content.Context;
import android.content.Intent;

/**
 * Registers receivers for broadcast actions; one action can have many receivers.
 */
public interface IMessageCenter {

    boolean regMsg(String action, AbsMessageReceiver receiver);

    void unRegMsg(String action, AbsMessageReceiver receiver);

    void unRegMsg(AbsMessageReceiver receiver);

    abstract class AbsMessageReceiver {
        /** Whether onReceive should run on the main thread instead of the receiving one. */
        public abstract boolean postInMainThread(Context context, String action);

        public abstract void onReceive(Context context, String action, Intent intent);
    }
}
