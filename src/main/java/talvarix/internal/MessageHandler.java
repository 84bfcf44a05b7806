/*
 * A Handler bound to a caller-chosen Looper that passes every message to the subclass's onMessage
 * and keeps a tag string given at construction.
 */
package talvarix.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MessageHandler extends Handler {
    public String tag;

    public MessageHandler(Looper looper, String tag) {
        super(looper);
        this.tag = tag;
    }

    @Override
    public void handleMessage(Message msg) {
        onMessage(msg);
    }

    public abstract void onMessage(Message msg);

}
