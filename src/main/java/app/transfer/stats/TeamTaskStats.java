/*
 * Reports transfer statistics for the team slice alone. The five counts combine the team fields of
 * TransferCounter and LiteAccountProvider, read fresh on each call. The upload and download lists
 * are filtered from TaskFilters' full lists by the team command-type checks. Completed uses the
 * account side only, and failed uses the counter only.
 */
package app.transfer.stats;

import com.qq.qcloud.lite.LiteAccountProvider;
import com.qq.qcloud.lite.TransferCounter;

import java.util.ArrayList;
import java.util.List;

import download.DownloadJob;
import upload.ProgressStatistics;

public class TeamTaskStats implements TaskStats {
    @Override
    public int getRunningTaskCount() {
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        return (counter.runningTeamsCount + accountState.runningTeamsCount);
    }

    @Override
    public int getWaitingTaskCount() {
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // Counter in-progress teams are counted as waiting. Example: pending 0, in progress 3 and
        // account pending 2 give 5.
        return ((counter.pendingTeamsCount + counter.inProgressTeamsCount) + accountState.pendingTeamsCount);
    }

    @Override
    public int getCompletedTaskCount() {
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        return  accountState.completedTeamsCount;
    }

    @Override
    public int getPausedTaskCount() {
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // The account side's waiting field is added to the paused total, not to waiting.
        return (counter.pausedTeamsCount + accountState.waitingTeamsCount);
    }

    @Override
    public int getFailedTaskCount() {
        TransferCounter timCounter = TransferCounter.getInstance();
        return timCounter.failedTeamsCount;
    }

    @Override
    public List<ProgressStatistics> getUploadTasks() {
        // A fresh list is built on each call; entries that are null or lack a task fail
        // isUploadTeams and are dropped.
        List<ProgressStatistics> ret = new ArrayList<>();
        List<ProgressStatistics> tasks = TaskFilters.getUploadTaskList();
        for (ProgressStatistics s :tasks) {
            if (TaskFilters.isUploadTeams(s))
                ret.add(s);
        }
        return ret;
    }

    @Override
    public List<DownloadJob> getDownloadTasks() {
        List<DownloadJob> ret = new ArrayList<>();
        List<DownloadJob> tasks = TaskFilters.getDownloadTaskList();
        for(DownloadJob s: tasks) {
            if (TaskFilters.isDownloadTeams(s))
                ret.add(s);
        }
        return ret;
    }
}
