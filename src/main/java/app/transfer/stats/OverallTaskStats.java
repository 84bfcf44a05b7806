package app.transfer.stats;

import com.qq.qcloud.lite.LiteAccountProvider;
import com.qq.qcloud.lite.TransferCounter;

import java.util.ArrayList;
import java.util.List;

import download.DownloadJob;
import upload.ProgressStatistics;

/**
 * Everything not in safe box, teams, group share or photo backup. Counts subtract those slices
 * from the combined totals of TransferCounter and LiteAccountProvider.
 */
public class OverallTaskStats implements TaskStats {

    @Override
    public int getRunningTaskCount() {
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // Photo backup is subtracted only from TransferCounter. Example: totals 10 and 4, safe box
        // 1 and 1, teams 2 and 0, group share 0 and 1, photo backup 3 gives 14 - 2 - 2 - 1 - 3 =
        // 6.
        return (counter.totalRunning + accountState.totalRunning)
                - (counter.safeBoxRunning + accountState.safeBoxRunning)
                - (counter.teamsRunning + accountState.teamsRunning)
                - (counter.groupShareRunning + accountState.groupShareRunning)
                - counter.picBackupRunning;
    }

    @Override
    public int getWaitingTaskCount() {
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // 其他空间分享和照片备份不计等待队列
        return (counter.totalWaiting + accountState.totalWaiting)
                - (counter.safeBoxWaiting + accountState.safeBoxWaiting)
                - (counter.teamsWaiting + accountState.teamsWaiting)
                - (counter.groupShareWaiting + accountState.groupShareWaiting)
                - counter.picBackupWaiting;
    }

    @Override
    public int getCompletedTaskCount() {
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // Only LiteAccountProvider supplies completed counts here, and photo backup is not
        // subtracted, so completed photo backups stay in this total.
        return (accountState.totalCompletedPrimary + accountState.totalCompletedSecondary)
                - (accountState.safeBoxCompletedPrimary +  accountState.safeBoxCompletedSecondary)
                - (accountState.groupShareCompletedPrimary +  accountState.groupShareCompletedSecondary)
                - (accountState.teamsCompletedPrimary +  accountState.teamsCompletedSecondary);
    }

    @Override
    public int getPausedTaskCount() {
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // 其他空间分享不计暂停队列
        return (counter.totalPaused + accountState.totalPaused)
                - (counter.safeBoxPaused + accountState.safeBoxPaused)
                - (counter.teamsPaused + accountState.teamsPaused)
                - (counter.groupSharePaused + accountState.groupSharePaused)
                - counter.picBackupPaused;
    }

    @Override
    public int getFailedTaskCount() {
        TransferCounter timCounter = TransferCounter.getInstance();
        // Failed counts come only from TransferCounter, as the sum of its primary, secondary and
        // tertiary failures, with all four slices removed.
        return (timCounter.totalFailedSecondary + timCounter.totalFailedTertiary + timCounter.totalFailedPrimary)
                - (timCounter.safeBoxFailedSecondary + timCounter.safeBoxFailedTertiary + timCounter.safeBoxFailedPrimary)
                - (timCounter.teamsFailedSecondary + timCounter.teamsFailedTertiary + timCounter.teamsFailedPrimary)
                - (timCounter.groupShareFailedSecondary + timCounter.groupShareFailedTertiary + timCounter.groupShareFailedPrimary)
                - (timCounter.picBackupFailedSecondary + timCounter.picBackupFailedTertiary + timCounter.picBackupFailedPrimary);
    }

    @Override
    public List<ProgressStatistics> getUploadTasks() {
        List<ProgressStatistics> ret = new ArrayList<>();
        List<ProgressStatistics> tasks = TaskFilters.getUploadTaskList();
        for (ProgressStatistics s :tasks) {
            // A task is kept only when it matches none of the four slices. The test has to line up
            // with the subtractions above, or the list and the counts disagree.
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
            // Photo backup has no download filter, so only three slices are excluded here.
            if (!TaskFilters.isDownloadTeams(s)
                    && !TaskFilters.isDownloadGroupShare(s)
                    && !TaskFilters.isDownloadSafeBox(s))
                ret.add(s);
        }
        return ret;
    }
}
