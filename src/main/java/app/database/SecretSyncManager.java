/*
 * Runs the secret-disk sync as a process-wide singleton with its own handler thread. start records
 * the user, builds a SyncTask over the safe box implementation and posts message 1 so the
 * dispatcher is started on that thread. scheduleRefresh posts message 2 to request the directory
 * list again, and onSyncResult passes results to the current task. Each path reads syncTask into a
 * local once and null-checks that copy.
 */
package app.database;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.PreferenceUtil;

import thread.LooperUtil;

public class SecretSyncManager {

    public volatile static SecretSyncManager instance;
    private SyncTask syncTask;

    private long uin;

    public static SecretSyncManager getInstance() {
        synchronized (SecretSyncManager.class) {
            if (instance == null) {
                instance = new SecretSyncManager();
            }
            return instance;
        }
    }

    public Looper looper;

    public SyncHandler handler;

    public SecretSyncManager() {
        HandlerThread ht = new HandlerThread("secret sync thread");
        ht.start();
        looper = ht.getLooper();
        handler = new SyncHandler(looper);
    }

    public void cancelSync() {
        SyncTask task = syncTask;
        syncTask = null;
        if (task != null) task.cancel();
    }

    public final class SyncHandler extends Handler {

        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            SyncTask task = syncTask;
            if (task == null) return;
            // 1: start the dispatcher, 2: request the directory list again
            switch (msg.what) {
                case 1:
                    task.startDispatch(uin);
                    break;
                case 2:
                    task.requestSync(uin);
                    break;
            }
        }
    }

    public void onSyncResult(long uin, PackMap data) {
        SyncTask task = syncTask;
        if (task != null) task.onResult(uin, data);
    }

    public void start(long uin) {
        this.uin = uin;
        this.syncTask = new SyncTask(new SafeBoxSyncImpl());
        syncTask.setListener(new SyncTask.SyncListener() {
            @Override
            public void onDone() {
                // Marks the sync as finished whenever the dispatcher finds its queue empty after
                // handing off an item.
                PreferenceUtil.setSecretDiskSyncFinished(true);
            }
        });
        handler.sendEmptyMessage(1);
    }

    public void stop() {
        cancelSync();
        LooperUtil.quit(looper, false);
        synchronized (SecretSyncManager.class) {
            instance = null;
        }
        SyncTask task = syncTask;
        if (task != null) {
            task.setListener(null);
            syncTask = null;
        }
    }

    public void scheduleRefresh() {
        // A refresh after stop or cancel restarts the sync, but only once start has set a user id.
        if (syncTask == null && uin != 0) {
            start(uin);
        }
        if (handler != null) {
            // Dropping any queued refresh before posting collapses calls less than 2000 ms apart
            // into one request, sent 2000 ms after the last call.
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 2000);
        }
    }

}
