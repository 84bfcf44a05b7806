/*
 * Reports transfer statistics for the safe-box slice alone. Count methods sum the safe-box fields
 * of the TransferCounter and LiteAccountProvider singletons, reading both on each call. The list
 * methods scan the complete task lists from TaskFilters and keep entries whose command type equals
 * the safe-box key, returning a new list each time.
 */
package app.transfer.stats;

import com.qq.qcloud.lite.LiteAccountProvider;
import com.qq.qcloud.lite.TransferCounter;

import java.util.ArrayList;
import java.util.List;

import download.DownloadJob;
import upload.ProgressStatistics;

public class SafeBoxTaskStats implements TaskStats {

    @Override
    public int getRunningTaskCount() {
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        return (counter.runningSafeBoxCount + accountState.runningSafeBoxCount);
    }

    @Override
    public int getWaitingTaskCount() {
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // In-progress counter tasks are folded into waiting. Example: pending 1, in progress 2 and
        // account pending 1 report 4.
        return ((counter.pendingSafeBoxCount + counter.inProgressSafeBoxCount) + accountState.pendingSafeBoxCount);
    }

    @Override
    public int getCompletedTaskCount() {
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        return  accountState.completedSafeBoxCount;
    }

    @Override
    public int getPausedTaskCount() {
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // Paused pairs the counter's paused field with the account side's waiting field.
        return (counter.pausedSafeBoxCount + accountState.waitingSafeBoxCount);
    }

    @Override
    public int getFailedTaskCount() {
        TransferCounter timCounter = TransferCounter.getInstance();
        // Failed is read only from TransferCounter; the account side contributes nothing.
        return timCounter.failedSafeBoxCount;
    }

    @Override
    public List<ProgressStatistics> getUploadTasks() {
        List<ProgressStatistics> ret = new ArrayList<>();
        List<ProgressStatistics> tasks = TaskFilters.getUploadTaskList();
        for (ProgressStatistics s :tasks) {
            if (TaskFilters.isUploadSafeBox(s))
                ret.add(s);
        }
        return ret;
    }

    @Override
    public List<DownloadJob> getDownloadTasks() {
        List<DownloadJob> ret = new ArrayList<>();
        List<DownloadJob> tasks = TaskFilters.getDownloadTaskList();
        for(DownloadJob s: tasks) {
            if (TaskFilters.isDownloadSafeBox(s))
                ret.add(s);
        }
        return ret;
    }
}
