/*
 * Client side of the scoring service, running on the manager's handler thread. bindService
 * requests the bind; onServiceConnected stores a Messenger, wakes threads blocked in
 * waitForConnection and starts a monitor thread that polls the running services list. processTask
 * and cancelTask wait up to four seconds for a connection, then send request messages whose
 * replyTo points back at this handler, and handleMessage turns progress, result and failure
 * replies into manager calls. connected, stopping and serviceMessenger are shared by the binder,
 * handler, work and monitor threads; resetState clears them and tells the manager scoring has
 * stopped.
 */
package imagescore;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import app.provider.ServiceBinder;

import com.qq.qcloud.cleanup.similarity.score.ImageScoreService;
import com.qq.qcloud.cleanup.similarity.score.ScoreResult;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class ImageScoreServiceLocal extends Handler {

    /**
     * Monitor used only for the wait and notifyAll handoff between threads awaiting a connection
     * and the connection callbacks.
     */
    private final Object bindLock;
    private final Context context;
    private final ServiceConnection connection;
    private final ImageScoreManager manager;
    private final Messenger replyMessenger;
    private volatile boolean connected;
    /**
     * Set by closeService between the unbind request and the following reset; while set, the
     * connection is treated as unusable.
     */
    private volatile boolean stopping;
    private volatile Messenger serviceMessenger;

    public ImageScoreServiceLocal(Looper looper, Context context, ImageScoreManager manager) {
        super(looper);
        bindLock = new Object();
        connected = false;
        stopping = false;
        serviceMessenger = null;
        this.context = context;
        this.manager = manager;
        // Replies from the service are delivered to handleMessage on this handler's looper.
        replyMessenger = new Messenger(this);
        connection = new ConnectionCallback();
    }

    // 1813: progress, 1812: result, 1811: failed
    public static Message buildProgressMessage(long taskId, int total, int current) {
        Message request = Message.obtain();
        request.what = 1813;
        request.getData().putLong("key_task_id", taskId);
        request.getData().putInt("key_progress_total", total);
        request.getData().putInt("key_progress_cur", current);
        return request;
    }

    /**
     * A failed result carries only the task id and no file list, since the receiver just closes
     * the service.
     */
    public static Message buildResultMessage(boolean scoreOk, long taskId, ArrayList<ScoreResult> files) {
        Message result = Message.obtain();
        if (scoreOk) {
            result.what = 1812;
            result.getData().putLong("key_task_id", taskId);
            result.getData().putParcelableArrayList("key_file_array", files);
        } else {
            result.what = 1811;
            result.getData().putLong("key_task_id", taskId);
        }
        return result;
    }

    @Override
    public void handleMessage(Message result) {
        switch (result.what) {
            case 1813: {
                final long taskId = result.getData().getLong("key_task_id");
                final int total = result.getData().getInt("key_progress_total");
                final int current = result.getData().getInt("key_progress_cur");
                manager.reportProgress(taskId, total, current);
                return;
            }
            case 1812: {
                // The bundle holds ScoreResult parcelables, so it needs this class loader before
                // they can be unmarshalled.
                result.getData().setClassLoader(ImageScoreServiceLocal.class.getClassLoader());
                final long taskId = result.getData().getLong("key_task_id");
                final ArrayList<ScoreResult> files = result.getData().getParcelableArrayList("key_file_array");
                manager.onScoreResult(taskId, files);
                return;
            }
            case 1811: {
                // The failure reply is not passed to the manager; closing the service makes
                // resetScoring clear the bind flag so a later submit binds again.
                closeService();
                return;
            }
            default:
                super.handleMessage(result);
        }
    }

    /**
     * Blocks the calling thread up to 4000 ms when not connected; if the connection is still
     * absent afterwards, the cancel is dropped. A send failure is only logged.
     */
    public void cancelTask(long taskId) {
        LogUtils.logDebug("ImageScoreServiceLocal", "cancelTask: isConnected=" + connected + ", isStopping=" + stopping);
        if (!connected || stopping) {
            waitForConnection(4000L);
        }
        if (!connected || stopping) {
            return;
        }
        Message msg = ImageScoreServiceRemote.buildRequest(true, taskId, null);
        msg.replyTo = replyMessenger;
        try {
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
            }
        } catch (Throwable thr) {
            LogUtils.logErrorThrowable("ImageScoreServiceLocal", "send error", thr);
        }
    }

    /**
     * Does nothing when never connected, and stopping keeps unbindService to one call per
     * connection until resetState clears the flag.
     */
    public void closeService() {
        LogUtils.logDebug("ImageScoreServiceLocal", "closeService: isConnected=" + connected + ", isStopping=" + stopping);
        if (!connected || stopping) {
            return;
        }
        stopping = true;
        context.unbindService(connection);
        manager.resetScoring();
    }

    private void notifyWaiters() {
        synchronized (bindLock) {
            try {
                bindLock.notifyAll();
            } catch (Throwable thr) {
                LogUtils.logErrorThrowable("ImageScoreServiceLocal", "notifyAll error", thr);
            }
        }
    }

    /**
     * Returns after notifyAll from a connect or reset, or after the timeout; callers recheck
     * connected and stopping afterwards because either outcome is possible.
     */
    private void waitForConnection(long timeout) {
        synchronized (bindLock) {
            try {
                bindLock.wait(timeout);
            } catch (Throwable thr) {
                LogUtils.logErrorThrowable("ImageScoreServiceLocal", "connect wait error", thr);
            }
        }
    }

    /**
     * Returns true at once while a usable connection exists. During a close it first waits up to
     * 4000 ms for the reset, then requests a new bind; the result says whether the bind request
     * was accepted, not whether the connection is already up.
     */
    public boolean bindService() {
        if (connected && !stopping) {
            return true;
        }
        if (stopping) {
            waitForConnection(4000L);
        }
        Intent home = new Intent(context, ImageScoreService.class);
        return ServiceBinder.bind(context, home, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Matches the service by its fully qualified class name among all running services; a null or
     * empty list counts as not running.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null || services.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo rsi : services) {
            if (TextUtils.equals(rsi.service.getClassName(),
                    "com.qq.qcloud.cleanup.similarity.score.ImageScoreService")) {
                return true;
            }
        }
        return false;
    }

    private void resetState() {
        connected = false;
        stopping = false;
        serviceMessenger = null;
        // Wakes waiters so blocked processTask or cancelTask calls see the dropped connection at
        // once instead of sleeping out their timeout.
        notifyWaiters();
        manager.resetScoring();
    }

    /**
     * One monitor thread is started per connection and loops while connected. Each round checks
     * the running services list and sleeps 4000 ms; if the service is missing or the sleep is
     * interrupted, it resets the state and exits, so a vanished service is noticed within about
     * four seconds.
     */
    private void startMonitor() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.logDebug("ImageScoreServiceLocal", "start service monitor.. connected=" + connected);
                while (connected) {
                    if (isServiceRunning()) {
                        try {
                            Thread.sleep(4000L);
                            continue;
                        } catch (InterruptedException thr) {
                            LogUtils.logErrorThrowable("ImageScoreServiceLocal", "service monitor error", thr);
                        }
                    }
                    // service gone or monitor interrupted: drop the connection state
                    LogUtils.logDebug("ImageScoreServiceLocal", "service monitor.. running=false");
                    resetState();
                    break;
                }
                LogUtils.logDebug("ImageScoreServiceLocal", "stop service monitor.. connected=" + connected);
            }
        }).start();
    }

    /**
     * Waits up to 4000 ms for a connection. Without one, every path gets a score of 0 and goes
     * straight to onScoreResult, so the caller still gets one pair per path; for example, two
     * paths and no service yield two pairs at 0.0.
     */
    public void processTask(long taskId, ArrayList<String> paths) {
        LogUtils.logDebug("ImageScoreServiceLocal", "processTask: isConnected=" + connected + ", isStopping=" + stopping);
        if (!connected || stopping) {
            waitForConnection(4000L);
        }
        if (!connected || stopping) {
            List<ScoreResult> files = new ArrayList<>(paths.size());
            for (String path : paths) {
                files.add(new ScoreResult(path, 0.0F));
            }
            manager.onScoreResult(taskId, files);
            return;
        }
        Message msg = ImageScoreServiceRemote.buildRequest(false, taskId, paths);
        msg.replyTo = replyMessenger;
        try {
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
            }
        } catch (Throwable thr) {
            LogUtils.logErrorThrowable("ImageScoreServiceLocal", "send error", thr);
        }
    }

    /**
     * A connect makes the messenger usable and starts the monitor; a disconnect clears all
     * connection state through resetState.
     */
    private final class ConnectionCallback implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.logDebug("ImageScoreServiceLocal", "onServiceConnected: isConnected=" + connected + ", isStopping=" + stopping);
            // The messenger is stored before connected is set, so a thread that sees connected as
            // true also finds a messenger.
            serviceMessenger = new Messenger(service);
            connected = true;
            stopping = false;
            notifyWaiters();
            startMonitor();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.logDebug("ImageScoreServiceLocal", "onServiceDisconnected: isConnected=" + connected + ", isStopping=" + stopping);
            resetState();
        }
    }
}
