/*
 * Runs one file-backup batch and blocks until it ends. execute resets the helper's counters,
 * registers as a BackupJobManager listener, queues one job per collected item, then waits on this
 * object's monitor until finished is set. finished is set by notifyAgent, which runs when
 * FileBackupHelper reports that the batch is done or when cancel is called. setPriority and
 * setTimeout pause and resume work through either the scheduler or the helper, depending on the
 * reason code. The flags are volatile so a write on one thread is seen by the others.
 */
package app.backup.file;

import android.content.Context;

import app.backup.BackupJobManager;
import app.cache.CategoryFactory;
import app.transfer.RequestExecutor;
import backup.model.BackupFileInfo;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.backup.file.model.BackupData;
import com.qq.qcloud.plugin.backup.model.CollectItem;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import upload.UploadTask2;

import java.io.File;
import java.util.List;

public class FileBackupAgent implements RequestExecutor<BackupData, BackupFileInfo>, BackupJobManager.Listener {
    public BackupJobManager scheduler;
    public FileBackupHelper helper;
    public BackupData backupData;
    public volatile boolean finished;
    public volatile boolean paused;
    public volatile boolean cancelled;

    public FileBackupAgent(Context context, long uin, int appId) {
        ContentTaskUpdater updater = new ContentTaskUpdater(context.getContentResolver(), uin, appId);
        scheduler = new BackupJobManager(updater, appId);
        helper = new FileBackupHelper(context, uin, scheduler, appId);
    }

    @Override
    public void onTaskChanged(BackupJobManager.Task task) {
        // Only a true result is acted on; notifyAgent sets finished to true under the lock before
        // waking the waiter.
        if (helper.handleTaskResult(task)) {
            notifyAgent();
        }
    }

    @Override
    public void setPriority(int reasonCode) {
        // Repeat calls while already paused are ignored, so a second reason code does not replace
        // the first.
        if (!paused) {
            paused = true;
            // Code 0 stops the whole scheduler. Any other code goes to the helper, which records
            // it so that only a resume with the same code restarts the jobs.
            if (reasonCode == 0) {
                LogUtils.logDebug("FileBackupAgent", "manual suspend");
                scheduler.stop();
            } else {
                LogUtils.logDebug("FileBackupAgent", "exception suspend");
                helper.suspend(reasonCode);
            }
        }
    }

    @Override
    public void setTimeout(int reasonCode) {
        // Mirrors setPriority and acts only from the paused state. A nonzero code is handed to the
        // helper, which ignores it unless it matches the code the pause was made with.
        if (paused) {
            paused = false;
            if (reasonCode == 0) {
                LogUtils.logDebug("FileBackupAgent", "manual resume");
                scheduler.resume();
            } else {
                LogUtils.logDebug("FileBackupAgent", "exception resume");
                helper.resume(reasonCode);
            }
        }
    }

    @Override
    public void cancel() {
        // Setting cancelled first stops addBackupJobs at its next item, and notifyAgent then wakes
        // execute. A cancel made before execute has no lasting effect, because execute clears the
        // flag.
        cancelled = true;
        scheduler.suspend();
        paused = false;
        notifyAgent();
    }

    public final void addBackupJobs(BackupData backupData) {
        LogUtils.logDebug("FileBackupAgent", "data size=" + backupData.getRetryCount());
        // The total must be set after helper.reset, which zeroes it. handleTaskResult compares
        // uploaded plus failed against this total to decide that the batch is complete.
        helper.setTotal(backupData.getRetryCount());

        List<CollectItem> items = backupData.getItems();
        // seq numbers the jobs from 1 in list order, and all of them share one params object sized
        // to the item count.
        int seq = 1;
        UploadTask2.UploadParams params = UploadTask2.createParams(items.size(), "");
        for (CollectItem item : items) {
            if (cancelled) {
                return;
            }
            LogUtils.logDebug("FileBackupAgent", "addBackupJob id=" + item.id + ";isPaused=" +
                    paused);
            // While paused, jobs are queued without resuming the scheduler, so later items do not
            // undo a pause that arrives partway through queuing.
            if (paused) {
                scheduler.startJob(item.id, getFileId(item.path), params, seq++);
            } else {
                scheduler.startJobAndResume(item.id, getFileId(item.path), params, seq++);
            }
        }
    }

    public final void registerListener() {
        scheduler.addListener(this);
    }

    @Override
    public BackupFileInfo execute(BackupData backupData) {
        // The flags are cleared before the listener is registered, so a completion reported while
        // jobs are being queued is not overwritten.
        cancelled = false;
        finished = false;
        this.backupData = backupData;
        registerListener();
        helper.reset();
        addBackupJobs(backupData);
        waitFinish();
        LogUtils.logInfo("FileBackupAgent", "backup upload finshed");
        unregisterListener();
        return buildResult();
    }

    /**
     * Returns the category key looked up from the file's name suffix, not an identifier of the
     * file itself.
     */
    public final long getFileId(String filepath) {
        File f = new File(filepath);
        String fileSufix = FileUtils2.getFileSuffix(f.getName());
        return CategoryFactory.getInstance(VelneliaApplication.getInstance())
                .getCategoryKeyOfName(fileSufix);
    }

    public final BackupFileInfo buildResult() {
        BackupFileInfo reportInfo = new BackupFileInfo();
        reportInfo.finishTime = System.currentTimeMillis();

        int successCount = helper.getSuccessCount();
        int failCount = helper.getRetryableCount();
        reportInfo.successCount = successCount;
        reportInfo.failedCount = failCount;

        reportInfo.data = backupData;
        return reportInfo;
    }

    public final void notifyAgent() {
        LogUtils.logInfo("FileBackupAgent", "notifyAgent");
        // finished is set under the same lock that waitFinish holds. A notify that arrives before
        // the wait begins is therefore not lost, because the loop sees finished and never waits.
        synchronized (this) {
            finished = true;
            notify();
        }
    }

    public final void unregisterListener() {
        scheduler.removeListener(this);
    }

    public final void waitFinish() {
        try {
            LogUtils.logInfo("FileBackupAgent", "wait finish");
            synchronized (this) {
                // The loop covers spurious wakeups. An interrupt ends the wait, and execute then
                // builds its result from the counts reached so far.
                while (!finished) {
                    wait();
                }
            }
        } catch (InterruptedException e) {
            LogUtils.logError("FileBackupAgent", e.getMessage());
        }
    }
}
