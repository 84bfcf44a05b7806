/*
 * Runs one query on the provider's database URI off the main thread and reports true only when a
 * cursor comes back. The callback is read and cleared on the UI thread, so it gets at most one
 * result, and none after cancel.
 */
package launch;

import android.content.ContentResolver;
import android.database.Cursor;

import com.qq.qcloud.provider.FileSystemContract;

import app.thread.ThreadUtil2;
import stepcore.Step;
import stepcore.StepCallback;

/**
 * Checks in the background that the app's file-system provider answers (its database opens), and
 * reports on the main thread whether it did.
 */
public class ContentCheckStep implements Step {
    public final ContentResolver resolver;
    /**
     * Written by start and cancel and read by the posted task; volatile makes each write visible
     * across threads.
     */
    public volatile StepCallback callback;

    public ContentCheckStep(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void start(StepCallback finish) {
        callback = finish;
        ThreadUtil2.execute(new Runnable() {
            @Override
            public void run() {
                boolean ready = false;
                Cursor cursor = null;
                try {
                    cursor = resolver.query(FileSystemContract.getDatabaseUri(), null, null, null, null);
                    ready = cursor != null;
                } catch (RuntimeException e) {
                    ready = false;
                } finally {
                    // The cursor is only probed, never read, so it is closed on every path.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                final boolean result = ready;
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StepCallback cb = callback;
                        callback = null;
                        if (cb != null) {
                            cb.onResult(result);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void cancel() {
        callback = null;
    }
}
