package boot;

import android.util.Log;

import com.qq.qcloud.utils.AppStatusDetector;

/**
 * Notes in the log each time the app goes to the foreground or the background, with how long it
 * stayed in the state it left.
 */
public class BootStatusListener implements AppStatusDetector.StatusListener {
    public long since = android.os.SystemClock.elapsedRealtime();

    @Override
    public void onForeground() {
        Log.i("BootStatusListener", "foreground after " + elapsed() + "ms in background");
    }

    @Override
    public void onBackground() {
        Log.i("BootStatusListener", "background after " + elapsed() + "ms in foreground");
    }

    public final long elapsed() {
        long now = android.os.SystemClock.elapsedRealtime();
        long d = now - since;
        since = now;
        return d;
    }
}
