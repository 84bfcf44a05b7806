/*
 * Runs one album backup pass and blocks the calling thread until it ends. execute clears the run
 * flags, listens to the job manager, queues one upload job per collected item, then waits on this
 * object's monitor until notifyAgent sets finished. Each job event goes to onTaskChanged, which
 * passes it to the helper; when the helper reports that every job has ended or that a fatal error
 * occurred, the waiting thread is woken. cancel also wakes it. setPriority pauses and setTimeout
 * resumes, using the job manager directly for code 0 and the helper's error path for other codes.
 * The returned result is built from the helper's counters.
 */
package album.backup2;

import android.content.Context;

import app.backup.BackupJobManager;
import app.cache.CategoryFactory;
import app.collect.model.CollectSelection;
import app.transfer.RequestExecutor;
import backup.model.BackupFileInfo;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.plugin.backup.model.CollectItem;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.Logger2;

import upload.UploadTask2;

import java.io.File;
import java.util.List;

public class AlbumBackupAgent implements RequestExecutor<CollectSelection, BackupFileInfo>,
        BackupJobManager.Listener {
    private static final String TAG = "AlbumBackupAgent";

    public BackupJobManager jobManager;
    public AlbumBackupHelper helper;
    /**
     * Written by setPriority, setTimeout and cancel on other threads, and read by the upload loop,
     * so it is volatile and changes are seen there.
     */
    public volatile boolean paused;
    public volatile boolean cancelled;
    public volatile boolean finished;

    public AlbumBackupAgent(Context context, long userId) {
        jobManager = new BackupJobManager(new TaskProviderHelper(context.getContentResolver(), userId), UDCmdChannelImpl.UDBackUpType.BACKUP_ALBUM.getKey());
        helper = new AlbumBackupHelper(context, userId, jobManager);
    }

    @Override
    public void onTaskChanged(BackupJobManager.Task task) {
        // handle result and check completion
        if (helper.handleEvent(task)) {
            // The helper returns true only when all jobs have ended or a fatal failure suspended
            // the manager, so only then is execute released.
            notifyAgent();
        }
    }

    @Override
    public void setPriority(int code) {
        // A second pause while already paused does nothing, so the first error code stays the one
        // the helper holds.
        if (paused)
            return;
        paused = true;
        if (code == 0) {
            Logger2.logDebug(TAG, "manual suspend");
            jobManager.stop();
        } else {
            Logger2.logDebug(TAG, "exception suspend");
            helper.suspendWithError(code);
        }
    }

    @Override
    public void setTimeout(int code) {
        // Resuming when not paused does nothing, which keeps pause and resume calls paired.
        if (!paused)
            return;
        paused = false;
        if (code == 0) {
            Logger2.logDebug(TAG, "manual resume");
            jobManager.resume();
        } else {
            Logger2.logDebug(TAG, "exception resume");
            // The helper clears the error only if this code matches the one stored by the earlier
            // suspend.
            helper.clearError(code);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        // Setting cancelled first stops the upload loop from queueing more jobs; notifyAgent then
        // releases the thread blocked in waitFinish.
        jobManager.suspend();
        paused = false;
        notifyAgent();
    }

    @Override
    public BackupFileInfo execute(CollectSelection input) {
        // Reset per run so a previous cancel or finish does not end this one early.
        cancelled = false;
        finished = false;
        // register listener
        registerListener();
        // upload data
        helper.reset();
        // The listener is registered before any job is queued, so no early job event is missed.
        uploadBackupItems(input);
        // wait finished
        waitFinish();
        Logger2.logInfo(TAG, "backup upload finshed");
        // Runs only after waitFinish returns, either because finished was set or because the wait
        // was interrupted.
        unregisterListener();
        return buildResult();
    }

    public final void uploadBackupItems(CollectSelection input) {
        Logger2.logDebug(TAG, "data size=" + input.getRetryCount());
        // The helper compares this total with the number of ended jobs to decide when the run is
        // done, so it must be set after helper.reset, which zeroes it.
        helper.setTotalCount(input.getRetryCount());
        List<CollectItem> allItems = input.getAllItems();
        UploadTask2.UploadParams uploadParams = UploadTask2.createParams(allItems.size(), "");

        // Each queued job gets a 1-based sequence number; with three items they receive 1, 2 and
        // 3.
        int index = 1;
        for (CollectItem collectItem : allItems) {
            if (cancelled) {
                break;
            }
            Logger2.logDebug(TAG, "addBackupJob id=" + collectItem.id + ";isPaused=" + paused);
            // While paused, jobs are only added; otherwise each one is added and the manager is
            // resumed.
            if (paused) {
                jobManager.startJob(collectItem.id, getFileId(collectItem.path), uploadParams, index++);
            } else {
                jobManager.startJobAndResume(collectItem.id, getFileId(collectItem.path), uploadParams, index++);
            }
        }
    }

    public final void registerListener() {
        jobManager.addListener(this);
    }

    public final void unregisterListener() {
        jobManager.removeListener(this);
    }

    public final void waitFinish() {
        try {
            Logger2.logInfo(TAG, "wait finish");
            synchronized (AlbumBackupAgent.this) {
                // The loop re-checks finished after every wake-up; if finished is already true the
                // method returns without waiting.
                while (!finished) {
                    wait();
                }
            }
        } catch (InterruptedException e) {
            Logger2.logError(TAG, e.getMessage());
        }
    }

    public final long getFileId(String path) {
        // The id is looked up from a key made from the file name alone, so the directory part of
        // the path has no effect.
        String key = FileUtils2.toKey(new File(path).getName());
        return CategoryFactory.getInstance(VelneliaApplication.getInstance()).getCategoryKeyOfName(key);
    }

    public final BackupFileInfo buildResult() {
        BackupFileInfo result = new BackupFileInfo();
        // The result fields carry the finish time in milliseconds, the success count and the
        // failure count, in that order.
        result.size = System.currentTimeMillis();
        result.fileType = helper.getSuccessCount();
        result.status = helper.getFailedCount();
        return result;
    }

    public final void notifyAgent() {
        Logger2.logInfo(TAG, "notifyAgent");
        synchronized (AlbumBackupAgent.this) {
            // finished is set while holding the monitor before notify, so the waiter's loop sees
            // it and exits.
            finished = true;
            notify();
        }
    }
}
