/*
 * Tracks the outcome of each album backup job and reports progress and errors through the provider
 * helper. Job ids go into three sets: succeeded, failed, and the subset of failures with error
 * code 1810006 counted as skipped. handleEvent updates the sets for each event, reports progress
 * and errors, and returns true when successes plus failures reach totalCount or when a failure
 * carries a fatal code; the agent uses that return value to end its wait. reset zeroes totalCount,
 * so it must run before setTotalCount in each pass.
 */
package album.backup2;

import android.content.Context;

import app.backup.BackupJobManager;
import app.space.SpaceLackDialogs;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PreferenceUtil;

import upload.ProgressStatistics;

import java.util.HashSet;
import java.util.Set;

public class AlbumBackupHelper {
    public final BackupProviderHelper loader;
    public BackupJobManager jobManager;
    public final Set<Long> successIds = new HashSet<Long>();
    public final Set<Long> failIds = new HashSet<Long>();
    /**
     * Every id here is also in failIds, because an id is only added here right after being added
     * there.
     */
    public final Set<Long> skippedIds = new HashSet<Long>();

    public int totalCount;
    public int errorCode;

    public AlbumBackupHelper(Context context, long userId, BackupJobManager jobManager) {
        this.loader = new BackupProviderHelper(context.getContentResolver(), userId);
        this.jobManager = jobManager;
    }

    public void suspendWithError(int errorCode) {
        this.errorCode = errorCode;
        jobManager.suspendFor(this.errorCode);
    }

    public void clearError(int errorCode) {
        if (this.errorCode == errorCode) {
            this.errorCode = 0;
            // errorCode is zeroed before this call, so resumeWithCode always receives 0.
            jobManager.resumeWithCode(this.errorCode);
        }
    }

    public int getFailedCount() {
        // Skipped jobs are removed from the failure count; with 5 failed ids of which 2 were
        // skipped, this returns 3.
        return failIds.size() - skippedIds.size();
    }

    public int getSuccessCount() {
        return successIds.size();
    }

    public void reset() {
        successIds.clear();
        failIds.clear();
        skippedIds.clear();
        totalCount = 0;
    }

    // error codes that stop the whole backup
    public final boolean isFatalError(int errorCode) {
        // A code is fatal if it equals one of these three values or if the space-shortage check
        // accepts it.
        return errorCode == 1810029
                || SpaceLackDialogs.isOtherSpaceErrorCode(errorCode)
                || errorCode == 1028
                || errorCode == 1950;
    }

    public boolean handleEvent(BackupJobManager.Task task) {
        long jobId = task.jobId;
        ProgressStatistics.ProgressInfo response = task.response;
        // Because the ids are held in sets, repeated events for the same job count it only once.
        if (response.status == 5) {
            Logger2.logDebug("AlbumBackupAgentHelper", "AlbumBackup: upload success, id = " + jobId);
            successIds.add(jobId);
        } else if (response.status == 6) {
            Logger2.logDebug("AlbumBackupAgentHelper", "AlbumBackup: upload failed, id = " + jobId);
            failIds.add(jobId);
            PreferenceUtil.setLatestFailedJobTime(System.currentTimeMillis());
            if (response.errorCode == 1810006) {
                skippedIds.add(jobId);
            }
        }

        // Events with status 1 do not update progress but still pass their error on below.
        if (response.status != 1) {
            reportProgress();
        }
        if (response.status == 6) {
            reportError(response.errorCode, response.errorMsg);
            if (isFatalError(response.errorCode)) {
                // A fatal failure suspends every remaining job and returns true at once so the
                // agent stops waiting.
                jobManager.suspend();
                loader.checkFlag(false);
                return true;
            }
        } else if (response.status == 1) {
            reportError(response.errorCode, response.errorMsg);
        }
        // With totalCount 10, 7 successes and 3 failures this returns true; skipped ids already
        // count through failIds.
        return (successIds.size() + failIds.size()) == totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public final void reportError(int errorCode, String message) {
        loader.updateErrorInfo(errorCode, message);
    }

    public final void reportProgress() {
        int failedCount = getFailedCount();
        int successCount = getSuccessCount();
        // Example: total 10, 4 successes, 3 failed ids of which 1 skipped gives failed 2 and
        // running 10 - 2 - 4 - 1 = 3.
        int runningCount = totalCount - failedCount - successCount - skippedIds.size();
        loader.notifyStatus(failedCount, successCount, runningCount);
    }
}
