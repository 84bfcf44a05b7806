/*
 * Reports totals for the default slice. Each count takes an aggregate figure and subtracts the
 * safe-box, team, group-share and picture-backup slices, so those tasks show only under their own
 * TaskStats classes. Every slice figure is built exactly as its slice class builds it. The list
 * methods filter the shared lists from TaskFilters by excluding slice matches instead of selecting
 * them. The subtraction only balances if each aggregate field already includes the slice fields
 * taken from it, and the result can go below zero otherwise.
 */
package app.transfer.stats;

import com.qq.qcloud.lite.LiteAccountProvider;
import com.qq.qcloud.lite.TransferCounter;

import java.util.ArrayList;
import java.util.List;

import download.DownloadJob;
import upload.ProgressStatistics;

public class OverallTaskStats implements TaskStats {

    @Override
    public int getRunningTaskCount() {
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // Picture backup is subtracted using the counter field alone. Example: a counter of 6 and
        // an account figure of 4 give 10. Subtracting safe box 1+1, team 1+0, group share 0+1 and
        // picture backup 3 leaves 3.
        return (counter.runningCount + accountState.runningCount)
                - (counter.runningSafeBoxCount + accountState.runningSafeBoxCount)
                - (counter.runningTeamsCount + accountState.runningTeamsCount)
                - (counter.runningGroupShareCount + accountState.runningGroupShareCount)
                - counter.runningPicBackupCount;
    }

    @Override
    public int getWaitingTaskCount() {
        // Each slice's waiting figure is counter pending plus counter in-progress plus account
        // pending, the same sum the slice classes return. Adding the slice results to this one
        // gives back the aggregate.
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // 其他空间分享和照片备份不计等待队列
        return ((counter.pendingCount + counter.inProgressCount) + accountState.pendingCount)
                - ((counter.pendingSafeBoxCount + counter.inProgressSafeBoxCount) + accountState.pendingSafeBoxCount)
                - ((counter.pendingTeamsCount + counter.inProgressTeamsCount) + accountState.pendingTeamsCount)
                - ((counter.pendingGroupShareCount + counter.inProgressGroupShareCount) + accountState.pendingGroupShareCount)
                - (counter.pendingPicBackupCount + counter.inProgressPicBackupCount);
    }

    @Override
    public int getCompletedTaskCount() {
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // Completed comes only from the account side, and picture backup is not subtracted here,
        // so it stays in this total.
        return accountState.completedCount
                - accountState.completedSafeBoxCount
                - accountState.completedGroupShareCount
                - accountState.completedTeamsCount;
    }

    @Override
    public int getPausedTaskCount() {
        // As in the slice classes, the account side's waiting fields count toward paused.
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // 其他空间分享不计暂停队列
        return (counter.pausedCount + accountState.waitingCount)
                - (counter.pausedSafeBoxCount + accountState.waitingSafeBoxCount)
                - (counter.pausedTeamsCount + accountState.waitingTeamsCount)
                - (counter.pausedGroupShareCount + accountState.waitingGroupShareCount)
                - counter.pausedPicBackupCount;
    }

    @Override
    public int getFailedTaskCount() {
        TransferCounter timCounter = TransferCounter.getInstance();
        // Failed counts come only from TransferCounter, with all four slices removed.
        return timCounter.failedCount
                - timCounter.failedSafeBoxCount
                - timCounter.failedTeamsCount
                - timCounter.failedGroupShareCount
                - timCounter.failedPicBackupCount;
    }

    @Override
    public List<ProgressStatistics> getUploadTasks() {
        List<ProgressStatistics> ret = new ArrayList<>();
        List<ProgressStatistics> tasks = TaskFilters.getUploadTaskList();
        for (ProgressStatistics s :tasks) {
            // An upload is kept only if it matches none of the four slice checks. A null entry, or
            // one with no task, matches none of them and so lands in this list.
            if (!TaskFilters.isUploadTeams(s)
                    && !TaskFilters.isUploadGroupShare(s)
                    && !TaskFilters.isUploadSafeBox(s)
                    && !TaskFilters.isUploadPicBackup(s))
                ret.add(s);
        }
        return ret;
    }

    @Override
    public List<DownloadJob> getDownloadTasks() {
        List<DownloadJob> ret = new ArrayList<>();
        List<DownloadJob> tasks = TaskFilters.getDownloadTaskList();
        for(DownloadJob s: tasks) {
            // Only three slice checks are applied to downloads, so a download that matches none of
            // them stays here whatever its command type.
            if (!TaskFilters.isDownloadTeams(s)
                    && !TaskFilters.isDownloadGroupShare(s)
                    && !TaskFilters.isDownloadSafeBox(s))
                ret.add(s);
        }
        return ret;
    }
}
