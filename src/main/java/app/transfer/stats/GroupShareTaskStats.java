/*
 * Reports transfer statistics for the group-share slice alone. Each count method reads the
 * TransferCounter and LiteAccountProvider singletons fresh on every call and combines their
 * group-share fields. The list methods pull the full upload and download lists through TaskFilters
 * and keep only the entries whose command type is the group-share key. Nothing is cached, so
 * repeated calls can differ while transfers change state.
 */
package app.transfer.stats;

import com.qq.qcloud.lite.LiteAccountProvider;
import com.qq.qcloud.lite.TransferCounter;

import java.util.ArrayList;
import java.util.List;

import download.DownloadJob;
import upload.ProgressStatistics;

public class GroupShareTaskStats implements TaskStats {

    @Override
    public int getRunningTaskCount() {
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // Running is the sum of both sources: 2 on the counter plus 1 on the account side gives 3.
        return (counter.runningGroupShareCount + accountState.runningGroupShareCount);
    }

    @Override
    public int getWaitingTaskCount() {
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // Waiting merges three fields: counter pending, counter in-progress and account pending.
        // Counter tasks that are in progress are therefore reported here and not in the running
        // count.
        return ((counter.pendingGroupShareCount + counter.inProgressGroupShareCount) + accountState.pendingGroupShareCount);
    }

    @Override
    public int getCompletedTaskCount() {
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        return  accountState.completedGroupShareCount;
    }

    @Override
    public int getPausedTaskCount() {
        TransferCounter counter = TransferCounter.getInstance();
        LiteAccountProvider accountState = LiteAccountProvider.getInstance();
        // The account side's waiting field feeds the paused total, not the waiting total.
        return (counter.pausedGroupShareCount + accountState.waitingGroupShareCount);
    }

    @Override
    public int getFailedTaskCount() {
        TransferCounter timCounter = TransferCounter.getInstance();
        return timCounter.failedGroupShareCount;
    }

    @Override
    public List<ProgressStatistics> getUploadTasks() {
        List<ProgressStatistics> ret = new ArrayList<>();
        List<ProgressStatistics> tasks = TaskFilters.getUploadTaskList();
        for (ProgressStatistics s :tasks) {
            if (TaskFilters.isUploadGroupShare(s))
                ret.add(s);
        }
        return ret;
    }

    @Override
    public List<DownloadJob> getDownloadTasks() {
        List<DownloadJob> ret = new ArrayList<>();
        List<DownloadJob> tasks = TaskFilters.getDownloadTaskList();
        for(DownloadJob s: tasks) {
            if (TaskFilters.isDownloadGroupShare(s))
                ret.add(s);
        }
        return ret;
    }
}
