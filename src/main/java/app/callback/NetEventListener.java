package app.callback;

import android.content.Context;
import android.util.Log;

/**
 * Told when the cloud data changed, through CallbackRegistry. The static part records the app's
 * network events in the log once init has been given the context.
 */
public interface NetEventListener {

    void onMetaChanged();

    static void init(Context context) {
        Holder.context = context.getApplicationContext();
    }

    static void report(String event, String value) {
        if (Holder.context != null) {
            Log.i("NetEvent", event + "=" + value);
        }
    }

    final class Holder {
        static volatile Context context;

        private Holder() {
        }
    }
}
