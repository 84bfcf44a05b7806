/*
 * Writes log lines to Logcat under one fixed tag as "[msg] e". It maps priority 10 to Log.DEBUG
 * and prints a null e as "(null)".
 */
package talvarix.internal;

import android.util.Log;

public final class LogcatLogger extends Callback {

    @Override
    public final void onLog(int priority, String msg, String e) {
        if (priority == 10) {
            priority = Log.DEBUG;
        }
        Log.println(priority, "TalvaRix", String.format("[%s] %s", msg, e == null ? "(null)" : e));
    }
}
