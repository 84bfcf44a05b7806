/*
 * Runs file backups as an Android foreground service, keeping one FileBackupTask, one handler
 * thread and one list of queued start ids per app id. onStartCommand records each start id, then
 * onStart routes the intent by action: start requests are queued on that app's BackupHandler and
 * run later by processStartMessage, while close, pause and resume run on taskQueue and condition
 * changes run on the calling thread. Requests give back their start id through stopServiceIfIdle,
 * which calls stopSelf on the main thread once startIds is empty. For a started backup, the id is
 * held in appStartIds until the task's progress callback releases it.
 */
package com.qq.qcloud.plugin.backup.file;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import backup.FileBackupTask;

import com.qq.qcloud.plugin.backup.file.model.RequestParams;
import com.qq.qcloud.utils.LogUtils;

import executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import app.transfer.ProgressListener;

import looper.LooperUtil;

import backup.model.BackupFileInfo;

import app.provider.ServiceLogHelper;

import app.notify.ActionNotifier;

import tasks.AsyncTaskRunner;

import app.thread.ThreadUtil2;

public class BackupService extends Service implements ProgressListener {
    public final String logTag = "File.BackupService";
    /**
     * -1 before creation, set to 1 by onCreate or onStartCommand and to 0 by onDestroy;
     * stopSelfIfAllowed stops the service only while it is positive.
     */
    public volatile int            serviceState     = -1;
    /**
     * Guards pendingStartIds and writes to backupTasks in initBackupTask and closeBackup.
     */
    public final Object          lock             = new Object();
    /**
     * Start ids received by onStartCommand and not yet released; guarded by its own monitor, and
     * an empty list means the service is idle.
     */
    public final List<Integer>   startIds         = new ArrayList<>();
    /**
     * Runs the close, pause and resume work away from the caller's thread; it is shut down in
     * onDestroy.
     */
    public final TaskExecutor taskQueue        = new TaskExecutor(logTag);
    /**
     * Looper of each app's handler thread, keyed by app id, so onDestroy can quit them all.
     */
    public volatile SparseArray<Looper>  loopers = new SparseArray<>();
    public volatile SparseArray<BackupHandler> handlers         = new SparseArray<>();
    public volatile SparseArray<FileBackupTask >   backupTasks        = new SparseArray<>();
    /**
     * Account of the most recently built task, shared by all app ids, so a uin change for one app
     * also forces a new task for the next app that asks.
     */
    public       long                 lastUin                  = 0;
    /**
     * Newest start id, passed to stopSelf so the framework only stops if no later start has
     * arrived.
     */
    public volatile int lastStartId;
    /**
     * App id to the start id of the start request now running, released when that app's task
     * reports progress.
     */
    public final SparseArray<Integer> appStartIds = new SparseArray<>();
    /**
     * App id to the start ids whose messages are still queued on the handler; it is created in
     * onCreate, so it is null before then.
     */
    public       SparseArray<List<Integer>> pendingStartIds;

    @Override
    public void onProgress(BackupFileInfo info, int uploadedCount, int totalCount, int appId){
        LogUtils.logDebug(logTag, "onBackupFinished backupType=" + appId);
        Integer startId = null;
        synchronized (appStartIds){
            startId = appStartIds.get(appId);
            appStartIds.remove(appId);
        }
        if (startId != null) {
            stopServiceIfIdle(startId);
        }
    }


    /**
     * Drops start messages still queued for this app, releasing their start ids, so only the
     * newest start request runs; the new message carries the start id in arg1 and the intent in
     * obj for BackupHandler.
     */
    public final void addBackupTask(Intent intent, int appId, int startId) {
        LogUtils.logDebug(logTag, "addBackupTask action=" + intent.getAction());
        clearAppTasks(appId);
        BackupHandler handler = obtainHandler(appId);
        Message message = handler.obtainMessage();
        // message code of a queued start request
        message.what = -1848118241;
        message.arg1 = startId;
        message.obj = intent;
        enqueueMessage(message, appId, startId);
    }

    /**
     * Runs on the calling thread: hands the new conditions to the app's task if one exists, then
     * releases the start id at once because no queued work follows.
     */
    public final void changeCondition(Intent intent, int appId, int startId) {
        RequestParams params = intent.getParcelableExtra("com.qq.qcloud.EXTRA_PARAMS");
        FileBackupTask task = backupTasks.get(appId);
        if (task != null) {
            task.changeCondition(params);
        }
        stopServiceIfIdle(startId);
    }

    /**
     * On taskQueue, stops and forgets the app's task and discards its queued starts. With no tasks
     * left it passes -1, which skips startIds and calls stopSelf(-1), the same call stopSelf()
     * makes, stopping regardless of later start ids.
     */
    public final void closeBackup(final int appId, final int startId) {
        taskQueue.submit(new AsyncTaskRunner.Task<Void>() {
            @Override
            public Void run(AsyncTaskRunner.TaskContext context) {
                LogUtils.logDebug(logTag, "closeBackup");
                FileBackupTask backupTask = backupTasks.get(appId);
                if (backupTask != null) {
                    backupTask.stop();
                }
                synchronized (lock) {
                    backupTasks.remove(appId);
                }
                clearAppTasks(appId);
                if (backupTasks.size() == 0){
                    stopServiceIfIdle(-1);
                } else {
                    stopServiceIfIdle(startId);
                }
                return null;
            }
        });
    }

    /**
     * Called from onCreate, onBind and every onStartCommand; reusing id 2014 means repeated calls
     * update one notification instead of posting new ones.
     */
    public final void startForegroundNotification() {
        LogUtils.logInfo(logTag, "file backup foreground ...");
        Notification notification = ActionNotifier.buildBackupRunningNotification(true);
        startForeground(2014, notification);
        LogUtils.logInfo(logTag, "file backup foreground done");
    }

    /**
     * Zero, which is also the default when the extra is missing, or any negative value throws, so
     * every per-app key used by the service is positive.
     */
    public final int getAppId(Intent intent) {
        int appId = intent.getIntExtra("com.qq.qcloud.filebackup.EXTRA_FILE_BACKUP_APPID", 0);
        if (appId <= 0) {
            throw new IllegalArgumentException("no appId!");
        }
        return appId;
    }

    /**
     * Returns the app's task, building a new one when none exists or the uin differs from lastUin.
     * Example: app 1 starts with uin 100, app 2 with uin 200, then app 1 again with 100; lastUin
     * is 200, so app 1 gets a new task. A replaced task is cancelled before the new one is
     * registered with this service as its progress listener. A uin of 0 is only logged.
     */
    public final FileBackupTask initBackupTask(long uin, int appId) {
        synchronized (lock) {
        FileBackupTask task = backupTasks.get(appId);
        if (uin == 0) {
            LogUtils.logError(logTag, "initBackupTask uin=" + uin);
        }
        if (lastUin != uin || task == null) {
            LogUtils.logInfo(logTag, "initBackupTask");
            lastUin = uin;
            if (task != null) {
                task.cancel();
            }
            task = new FileBackupTask(getApplicationContext(), lastUin);
            task.setProgressListener(this);
            backupTasks.put(appId, task);
        }
        return task;
        }
    }

    /**
     * Builds one HandlerThread per app id on first use, so start requests of different apps run in
     * parallel while those of one app run in order; getLooper waits until the thread's looper
     * exists.
     */
    public final BackupHandler obtainHandler(int appId) {
        BackupHandler handler = handlers.get(appId);
        if (handler == null) {
            HandlerThread thread = new HandlerThread("IntentService[" + logTag + "]");
            thread.start();
            Looper looper = thread.getLooper();
            loopers.put(appId, looper);
            handler = new BackupHandler(looper);
            handlers.put(appId, handler);
        }
        return handler;
    }

    /**
     * Runs on the app's handler thread. The id is dropped from pendingStartIds because it is no
     * longer queued; for a start action it is parked in appStartIds for onProgress to release, and
     * any other action releases it at once.
     */
    public void processStartMessage(Intent intent, int startId) {
        int appId = getAppId(intent);
        synchronized (lock) {
            List<Integer> integers = pendingStartIds.get(appId);
            if (integers != null) {
                // The Integer cast makes List.remove match the value instead of treating startId
                // as an index.
                integers.remove((Integer) (startId));
            }
        }
        final String action = intent.getAction();
        if ("com.qq.qcloud.ACTION_START_BACKUP".equals(action)) {
            synchronized (appStartIds) {
                appStartIds.put(appId, startId);
            }
            startBackup(intent);
        } else {
            stopServiceIfIdle(startId);
        }
    }

    /**
     * On taskQueue, forwards the error code to the app's task and releases the start id whether or
     * not a task exists.
     */
    public final void pauseBackup(final int errorCode, final int appId, final int startId) {
        taskQueue.submit(new AsyncTaskRunner.Task<Void>() {
            @Override
            public Void run(AsyncTaskRunner.TaskContext context) {
                FileBackupTask task = backupTasks.get(appId);
                if (task != null) {
                    task.pauseBackup(errorCode);
                }
                stopServiceIfIdle(startId);
                return null;
            }
        });
    }

    /**
     * Removes this app's queued start messages and releases each start id they held. The ids are
     * copied under lock and released after it, so stopServiceIfIdle never runs while lock is held.
     */
    public final void clearAppTasks(int appId) {
        BackupHandler handler = handlers.get(appId);
        if (handler != null) {
            // Same message code that addBackupTask uses, so only queued start requests are
            // removed.
            handler.removeMessages(-1848118241);
        }
        List<Integer> integers = null;
        synchronized (lock) {
            List<Integer> startIds = pendingStartIds.get(appId);
            if (startIds != null) {
                integers = new ArrayList<>(startIds);
                startIds.clear();
                pendingStartIds.remove(appId);
            }
        }
        if (integers != null) {
            for (Integer id : integers) {
                stopServiceIfIdle(id);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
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
        lastStartId = -1;
        synchronized (appStartIds){
            appStartIds.clear();
        }
        pendingStartIds = new SparseArray<>();
    }

    @Override
    public void onDestroy() {
        LogUtils.logInfo(logTag, "onDestroy");
        serviceState = 0;
        for (int i = 0; i < loopers.size(); i++){
            LooperUtil.quitLooper(loopers.valueAt(i), false);
        }
        lastStartId = -1;
        synchronized (appStartIds){
            appStartIds.clear();
        }
        synchronized (lock){
            this.pendingStartIds.clear();
        }
        synchronized (startIds){
            startIds.clear();
        }
        taskQueue.shutdown();
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            int appId = getAppId(intent);
            if ("com.qq.qcloud.ACTION_CLOSE_BACKUP".equals(action)) {
                closeBackup(appId, startId);
            } else if ("com.qq.qcloud.ACTION_START_BACKUP".equals(action)) {
                addBackupTask(intent, appId, startId);
            } else if ("com.qq.qcloud.ACTION_RESTART_BACKUP".equals(action)) {
                restartBackup(intent, appId, startId);
            } else if ("com.qq.qcloud.ACTION_PAUSE_BACKUP".equals(action)) {
                pauseBackup(intent.getIntExtra("com.qq.qcloud.extra.ERROR_CODE", 0), appId, startId);
            } else if ("com.qq.qcloud.ACTION_RESUME_BACKUP".equals(action)) {
                resumeBackup(intent.getIntExtra("com.qq.qcloud.extra.ERROR_CODE", 0), appId, startId);
            } else if("com.qq.qcloud.ACTION_CHANGE_CONDITION".equals(action)) {
                changeCondition(intent, appId, startId);
            }else {
                stopServiceIfIdle(startId);
            }
        } else {
            stopServiceIfIdle(startId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceLogHelper.trackStartCommand(this, intent, flags, startId);
        startForegroundNotification();
        if (serviceState < 0) {
            serviceState = 1;
        }
        synchronized (startIds) {
            startIds.add(startId);
        }
        lastStartId = startId;
        onStart(intent, startId);
        return START_NOT_STICKY;
    }

    /**
     * Both branches turn the intent into a start request and queue it; when a task exists, its
     * queued starts are dropped and it is cancelled first.
     */
    public final void restartBackup(Intent intent, int appId, int startId) {
        FileBackupTask backupTask = backupTasks.get(appId);
        if (backupTask != null) {
            clearAppTasks(appId);
            backupTask.cancel();
            intent.setAction("com.qq.qcloud.ACTION_START_BACKUP");
            addBackupTask(intent, appId, startId);
        } else {
            intent.setAction("com.qq.qcloud.ACTION_START_BACKUP");
            addBackupTask(intent, appId, startId);
        }
    }

    public final void resumeBackup(final int errorCode, final int appId, final int startId) {
        taskQueue.submit(new AsyncTaskRunner.Task<Void>() {
            @Override
            public Void run(AsyncTaskRunner.TaskContext context) {
                FileBackupTask task = backupTasks.get(appId);
                if (task != null) {
                    task.resumeBackup(errorCode);
                }
                stopServiceIfIdle(startId);
                return null;
            }
        });
    }

    /**
     * Records the id under lock before sending, so processStartMessage can remove it and
     * clearAppTasks can release it if the message is dropped.
     */
    public final void enqueueMessage(Message message, int appId, int startId) {
        synchronized (lock) {
            List<Integer> integers = pendingStartIds.get(appId);
            if (integers == null) {
                integers = new ArrayList<>();
                pendingStartIds.put(appId, integers);
            }
            integers.add(startId);
        }
        BackupHandler handler = obtainHandler(appId);
        handler.sendMessage(message);
    }

    /**
     * Runs on the handler thread: clears any later queued start for this app, then gets or builds
     * the task for the params' uin and starts it. It expects the EXTRA_PARAMS extra to be present.
     */
    public final void startBackup(Intent intent) {
        clearAppTasks(getAppId(intent));
        final RequestParams params = intent.getParcelableExtra("com.qq.qcloud.EXTRA_PARAMS");
        FileBackupTask task = initBackupTask(params.getUin(), getAppId(intent));
        LogUtils.logInfo(logTag, "startBackup");
        task.start(params);
    }

    /**
     * serviceState is checked before posting and again on the main thread. stopSelf with an id
     * stops only if that id is the latest one the service received.
     */
    public final void stopSelfIfAllowed(final int startId) {
        if (serviceState <= 0) {
            return;
        }
        ThreadUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (serviceState > 0){
                    stopSelf(startId);
                }
            }
        });
    }

    /**
     * -1 goes straight to the stop path without touching startIds. Otherwise the id is removed;
     * with ids 3 and 4 pending, releasing 4 and then 3 empties the list and stops with lastStartId
     * 4. An id that is unknown or already released leaves the list unchanged.
     */
    public final void stopServiceIfIdle(int startId) {
        if (startId == -1) {
            stopSelfIfAllowed(startId);
        } else {
            boolean isIdle = false;
            synchronized (startIds) {
                startIds.remove((Integer) startId);
                if (startIds.size() == 0) {
                    isIdle = true;
                }
            }
            if (isIdle) {
                stopSelfIfAllowed(lastStartId);
            }
        }
    }

    /**
     * Treats every message as a queued start request: arg1 is the start id and obj is the intent.
     */
    public final class BackupHandler extends Handler {
        public BackupHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            processStartMessage((Intent) msg.obj, msg.arg1);
        }
    }
}
