/*
 * Runs album backup as a foreground service driven by action intents, and stops itself once every
 * start request has been finished. Start and restart requests become a message on a private
 * HandlerThread, whose handler calls dispatchIntent and then startBackup. Pause, resume and close
 * run on taskQueue, while condition changes and unknown actions are handled at once. Start IDs
 * stay in startIds until finishStartId removes them. pendingStartIds holds the IDs whose message
 * is still queued, so cancelPendingTasks can drop those messages and finish the IDs.
 */
package com.qq.qcloud.plugin.backup.album;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.qq.qcloud.plugin.backup.album.model.RequestParams;
import com.qq.qcloud.utils.LogUtils;

import app.thread.ThreadUtil2;

import app.transfer.ProgressListener;

import backup.model.BackupFileInfo;

import java.util.ArrayList;
import java.util.List;

import album.backup.BackupTask;

import task.TaskExecutor;

import app.provider.ServiceLogHelper;

import app.notify.ActionNotifier;

import async.AsyncTaskRunner;

import os.LooperUtil;

public class BackupService extends Service implements ProgressListener {
    public final String tag = "BackupService";
    /**
     * Guards pendingStartIds; startIds is guarded by its own monitor instead.
     */
    public final Object lock = new Object();
    public final List<Integer> startIds = new ArrayList<Integer>();
    public final TaskExecutor taskQueue = new TaskExecutor("BackupService");
    public volatile int serviceState = -1; // 服务状态（-1~服务还未开启，0~服务已停止，1~服务已开启）

    public volatile Looper looper;
    public volatile BackupHandler handler;

    /**
     * The newest ID from onStartCommand, and the one handed to stopSelf, since stopSelf(int) stops
     * the service only when given the most recent ID; -1 means none yet or destroyed.
     */
    public volatile int latestStartId;
    public volatile int pendingStartId;
    public List<Integer> pendingStartIds;
    public BackupTask backupManager;

    public long uin;

    @Override
    public void onProgress(BackupFileInfo info, int count, int current, int localMax) {
        // A progress report finishes the ID of the request that began the backup; later reports
        // find that ID already gone from startIds.
        finishStartId(pendingStartId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives no interface but still puts the service in the foreground.
        startForegroundNotification();
        return null;
    }

    @Override
    public void onCreate() {
        startForegroundNotification();
        super.onCreate();
        if (serviceState < 0) {
            serviceState = 1;
        }
        // Start messages are handled on this thread one at a time, in the order sent.
        HandlerThread thread = new HandlerThread("IntentService[" + tag + "]");
        thread.start();
        looper = thread.getLooper();

        handler = new BackupHandler(looper);
        latestStartId = -1;
        pendingStartId = -1;
        pendingStartIds = new ArrayList<Integer>();
    }

    @Override
    public void onDestroy() {
        LogUtils.logInfo(tag, "onDestroy");
        // Setting the state first makes stopSelfWhenIdle, including runnables it has already
        // posted, do nothing from now on.
        serviceState = 0;
        LooperUtil.quit(looper, false);
        latestStartId = -1;
        pendingStartId = -1;
        synchronized (lock) {
            if (pendingStartIds != null) {
                pendingStartIds.clear();
            }
        }
        synchronized (startIds) {
            startIds.clear();
        }
        taskQueue.shutdown();
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            // A missing uin extra reads as 0, which initBackupTask logs as an error but still
            // uses.
            long uin = intent.getLongExtra("com.qq.qcloud.extra.UIN", 0);
            // Only the first intent sets up the task here; a later uin change takes effect in
            // startBackup.
            if (backupManager == null) {
                initBackupTask(uin);
            }
            String action = intent.getAction();
            if ("com.qq.qcloud.ACTION_CLOSE_BACKUP".equals(action)) {
                closeBackup();
            } else if ("com.qq.qcloud.ACTION_START_BACKUP".equals(action)) {
                addBackupTask(intent, startId);
            } else if ("com.qq.qcloud.ACTION_RESTART_BACKUP".equals(action)) {
                restartBackup(intent, startId);
            } else if ("com.qq.qcloud.ACTION_PAUSE_BACKUP".equals(action)) {
                pauseBackup(intent.getIntExtra("com.qq.qcloud.extra.ERROR_CODE", 0), startId);
            } else if ("com.qq.qcloud.ACTION_RESUME_BACKUP".equals(action)) {
                resumeBackup(intent.getIntExtra("com.qq.qcloud.extra.ERROR_CODE", 0), startId);
            } else if ("com.qq.qcloud.ACTION_CHANGE_CONDITION".equals(action)) {
                applyCondition(intent, startId);
            } else {
                // An unknown action or a null intent is finished at once, so it does not hold the
                // service running.
                finishStartId(startId);
            }
        } else {
            finishStartId(startId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceLogHelper.logStartCommand(this, intent, flags, startId);
        startForegroundNotification();
        if (serviceState < 0) {
            serviceState = 1;
        }
        // The ID is listed before onStart, so a handler that finishes it straight away finds it
        // there.
        synchronized (startIds) {
            startIds.add(startId);
        }

        latestStartId = startId;
        onStart(intent, startId);
        // Not sticky: after a kill, the system recreates the service only if new start intents are
        // waiting.
        return START_NOT_STICKY;
    }

    public void dispatchIntent(Intent intent, int startId) {
        synchronized (lock) {
            if (pendingStartIds != null) {
                pendingStartIds.remove(Integer.valueOf(startId));
            }
        }
        if ("com.qq.qcloud.ACTION_START_BACKUP".equals(intent.getAction())) {
            // Only a start action begins a backup, and its ID is finished later from onProgress
            // rather than here.
            pendingStartId = startId;
            startBackup(intent);
        } else {
            finishStartId(startId);
        }
    }

    public final void initBackupTask(long uin) {
        if (uin == 0) {
            LogUtils.logError(tag, "initBackupTask uin=" + uin);
        }
        // Example: a task for uin 100 and a start with uin 200 stops the old task and builds a new
        // one with this service as listener; the same uin reuses the task.
        if (this.uin != uin || backupManager == null) {
            LogUtils.logInfo(tag, "initBackupTask");
            this.uin = uin;
            if (backupManager != null) {
                backupManager.stop();
            }
            backupManager = new BackupTask(getApplicationContext(), this.uin);
            backupManager.setListener(this);
        }
    }

    public final void startForegroundNotification() {
        LogUtils.logInfo(tag, "album backup foreground ...");
        startForeground(2007, ActionNotifier.buildBackupRunningNotification(false));
        LogUtils.logInfo(tag, "album backup foreground done");
    }

    public final void startBackup(Intent intent) {
        // Start messages still queued behind this one are dropped and their IDs finished, since
        // this start supersedes them.
        cancelPendingTasks();
        // The uin travels beside the params as its own extra.
        RequestParams partition = (RequestParams) intent.getParcelableExtra("com.qq.qcloud.EXTRA_PARAMS");
        initBackupTask(intent.getLongExtra("com.qq.qcloud.extra.UIN", 0));
        LogUtils.logInfo(tag, "startBackup");
        backupManager.start(partition);
    }

    public final void closeBackup() {
        taskQueue.submit(new AsyncTaskRunner.Task<Void>() {
            @Override
            public Void run(AsyncTaskRunner.TaskContext context) {
                LogUtils.logDebug(tag, "closeBackup");
                if (backupManager != null) {
                    backupManager.cancel();
                }
                cancelPendingTasks();
                // -1 leads to stopSelf(-1), the call stopSelf() itself makes, so the service stops
                // whatever IDs are still listed.
                finishStartId(-1);
                return null;
            }
        });
    }

    public final void pauseBackup(final int errorCode, final int startId) {
        // Pause and resume share taskQueue with close, in submission order, and each finishes its
        // own ID after telling the task.
        taskQueue.submit(new AsyncTaskRunner.Task<Void>() {
            @Override
            public Void run(AsyncTaskRunner.TaskContext context) {
                if (backupManager != null) {
                    backupManager.pause(errorCode);
                }
                finishStartId(startId);
                return null;
            }
        });
    }

    public final void resumeBackup(final int errorCode, final int startId) {
        taskQueue.submit(new AsyncTaskRunner.Task<Void>() {
            @Override
            public Void run(AsyncTaskRunner.TaskContext context) {
                if (backupManager != null) {
                    backupManager.resume(errorCode);
                }
                finishStartId(startId);
                return null;
            }
        });
    }

    public final void finishStartId(int startId) {
        if (startId == -1) {
            stopSelfWhenIdle(startId);
        } else {
            // Example: with IDs 3 and 5 listed, finishing 3 leaves [5] and nothing stops;
            // finishing 5 empties the list and stopSelf gets latestStartId.
            boolean stopRealNow = false;
            synchronized (startIds) {
                startIds.remove(Integer.valueOf(startId));
                stopRealNow = startIds.size() == 0;
            }
            if (stopRealNow) {
                stopSelfWhenIdle(latestStartId);
            }
        }
    }

    public final void stopSelfWhenIdle(final int startId) {
        if (serviceState <= 0) {
            return;
        }
        // The state is checked again inside the runnable because onDestroy may run before it
        // executes.
        ThreadUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (serviceState <= 0) {
                    return;
                }
                stopSelf(startId);
            }
        });
    }

    public final void restartBackup(final Intent intent, int startId) {
        // Both branches resend the intent as a start action, the only action dispatchIntent starts
        // a backup for; setAction changes the caller's own intent object.
        if (backupManager != null) {
            cancelPendingTasks();
            backupManager.stop();
            addBackupTask(intent.setAction("com.qq.qcloud.ACTION_START_BACKUP"), startId);
        } else {
            addBackupTask(intent.setAction("com.qq.qcloud.ACTION_START_BACKUP"), startId);
        }
    }

    public final void addBackupTask(Intent intent, int startId) {
        LogUtils.logDebug(tag, "addBackupTask action=" + intent.getAction());
        // Cancelling first means the newest start replaces any start still waiting in the queue.
        cancelPendingTasks();
        Message msg = handler.obtainMessage();
        // cancelPendingTasks removes messages by this same what value, and arg1 and obj carry the
        // ID and intent to dispatchIntent.
        msg.what = -1848118241;
        msg.arg1 = startId;
        msg.obj = intent;
        enqueueMessage(msg, startId);
    }

    public final void enqueueMessage(Message msg, int startId) {
        // The ID is listed before the message is sent, so a cancel that comes right after still
        // finds and finishes it.
        synchronized (lock) {
            if (pendingStartIds != null) {
                pendingStartIds.add(startId);
            }
        }
        handler.sendMessage(msg);
    }

    public final void cancelPendingTasks() {
        handler.removeMessages(-1848118241);
        List<Integer> pending = null;
        // IDs are copied under lock and finished outside it, so finishStartId takes the startIds
        // monitor without holding lock.
        synchronized (lock) {
            if (pendingStartIds != null) {
                pending = new ArrayList<Integer>(pendingStartIds);
                pendingStartIds.clear();
            }
        }
        if (pending != null) {
            for (Integer startId : pending) {
                finishStartId(startId);
            }
        }
    }

    public final void applyCondition(Intent intent, int startId) {
        RequestParams partition = (RequestParams) intent.getParcelableExtra("com.qq.qcloud.EXTRA_PARAMS");
        // Without a task the new params are dropped, yet the request is still finished.
        if (backupManager != null) {
            backupManager.updateParams(partition);
        }
        finishStartId(startId);
    }

    public final class BackupHandler extends Handler {

        public BackupHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the HandlerThread created in onCreate.
            BackupService.this.dispatchIntent((Intent) msg.obj, msg.arg1);
        }

    }
}
