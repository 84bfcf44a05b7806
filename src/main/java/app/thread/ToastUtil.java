package app.thread;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    /**
     * Shows a short toast on the main thread, from any thread.
     */
    public static void show(final Context context, final CharSequence text) {
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
