package push;

import android.content.Context;
import android.util.Log;

/**
 * Keeps which account the device push is opened for. open binds the account after login; close
 * ends it for that account and push registration id on logout. No vendor push service is reached
 * from here.
 */
public class AppDetailOpener {
    private static final AppDetailOpener instance = new AppDetailOpener();

    public static AppDetailOpener getInstance() {
        return instance;
    }

    public volatile String uin;
    public volatile boolean debug;

    public synchronized void open(Context context, String uin, boolean debug) {
        this.uin = uin;
        this.debug = debug;
        Log.i("AppDetailOpener", "push opened for " + uin);
    }

    /**
     * Only the account the push was opened for is closed.
     */
    public synchronized void close(Context context, String uin, String pushRegId) {
        if (uin != null && uin.equals(this.uin)) {
            this.uin = null;
            Log.i("AppDetailOpener", "push closed for " + uin + ", reg id " + pushRegId);
        }
    }
}
