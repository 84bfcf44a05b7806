/*
 * Tracks the outcome of each job in a file-backup batch and turns those outcomes into progress and
 * error updates in FileBackupStore. FileBackupAgent passes each task change to handleTaskResult,
 * and a true result means the batch is done. reset and then setTotal must run before jobs report
 * in. The id collections are sets, so a job reported twice with the same outcome is counted once.
 */
package app.backup.file;

import android.content.Context;

import app.backup.BackupJobManager;
import app.space.SpaceLackDialogs;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import upload.ProgressStatistics;

import java.util.HashSet;
import java.util.Set;

public class FileBackupHelper {
    public final Set<Long> uploadedIds = new HashSet<Long>();

    public final Set<Long> failedIds = new HashSet<Long>();

    public final Set<Long> skippedIds = new HashSet<Long>();

    public final FileBackupStore store;
    public BackupJobManager scheduler;
    public int totalCount;
    public int pauseCode;

    public FileBackupHelper(Context context, long uin, BackupJobManager scheduler, int appId) {
        store = new FileBackupStore(context.getContentResolver(), uin, appId);
        this.scheduler = scheduler;

    }

    /**
     * The reason code is kept so that resume restarts jobs only for the cause that paused them.
     * For example, suspend(3) followed by resume(2) changes nothing, while resume(3) clears the
     * code and resumes the scheduler.
     */
    public void suspend(int reasonCode) {
        pauseCode = reasonCode;
        scheduler.suspendFor(reasonCode);
    }

    public void resume(int reasonCode) {
        if (pauseCode == reasonCode) {
            pauseCode = 0;
            scheduler.resumeWithCode(0);
        }
    }

    /**
     * Skipped ids are only ever added right after the same id goes into failedIds, so this result
     * never drops below zero.
     */
    public int getRetryableCount() {
        return failedIds.size() -skippedIds.size();
    }

    public int getSuccessCount() {
        return uploadedIds.size();
    }

    public void reset() {
        uploadedIds.clear();
        failedIds.clear();
        skippedIds.clear();
        totalCount = 0;
    }

    /**
     * Lists the codes that make handleTaskResult end the batch early. Any code not matched here is
     * retryable, including 1810015 and 1810006, unless SpaceLackDialogs counts them as space
     * errors.
     */
    public final boolean isNonRetryable(int errorCode) {
        boolean nonretryable = false;
        if (errorCode == 1810029
                || SpaceLackDialogs.isOtherSpaceErrorCode(errorCode)) {
            nonretryable = true;
        } else if (errorCode == 1028) {
            nonretryable = true;
        } else if (errorCode == 1810015 || errorCode == 1810006) {
            nonretryable = false;
        } else if (errorCode == 1950) {
            nonretryable = true;
        }
        return nonretryable;
    }

    public boolean handleTaskResult(BackupJobManager.Task task) {
        long fileId = task.jobId;
        ProgressStatistics.ProgressInfo response = task.response;
        // Only status 5, logged as success, and status 6, logged as failure, change the counters.
        if (response.status == 5) {
            LogUtils.logDebug("FileBackupAgentHelper", "AlbumBackup: upload success, id = "
                    + fileId);
            uploadedIds.add(fileId);
        } else if (response.status == 6) {
            LogUtils.logDebug("FileBackupAgentHelper", "AlbumBackup: upload failed, id = "
                    + fileId);
            failedIds.add(fileId);

            PreferenceUtil.setLatestFailedJobTime(System.currentTimeMillis());
            // 跳过的文件在计算失败数量的时候需要忽略
            if (response.errorCode == 1810006) {
                skippedIds.add(fileId);
            }
        }

        // Status 1 neither counts toward the total nor refreshes progress, but its error is still
        // recorded below.
        if (response.status != 1) {

            reportProgress();
        }
        if (response.status == 6) {
            reportError(response.errorCode, response.errorMsg);
            // 不可重试的错误提前结束任务
            if (isNonRetryable(response.errorCode)) {
                // Stopping the scheduler and returning true lets the agent return even though
                // uploaded plus failed is still below the total.
                scheduler.suspend();
                // 提前结束任务时，将后面的待备份任务设置为结束
                store.checkFlag(false);
                return true;
            }
        } else if (response.status == 1) {
            reportError(response.errorCode, response.errorMsg);
        }
        // For example, with a total of 3, two uploads and one failure give 2 + 1 == 3, and the
        // agent is woken.
        return uploadedIds.size() + failedIds.size() == totalCount;
    }

    public void setTotal(int count) {
        totalCount = count;
    }

    public final void reportError(int errorCode, String errorMsg) {
        store.updateErrorInfo(errorCode, errorMsg);
    }

    public final void reportProgress() {
        int failedCount = getRetryableCount();
        int successCount = getSuccessCount();
        // Example: a total of 10 with 4 uploaded and 3 failed, 1 of them skipped, gives retryable
        // 2 and remain 10 - 2 - 4 - 1 = 3.
        int remainCount = totalCount - failedCount - successCount - skippedIds.size();
        store.notifyStatus(failedCount, successCount, remainCount);
    }
}
