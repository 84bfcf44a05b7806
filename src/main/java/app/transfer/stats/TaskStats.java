/*
 * Contract for every slice stats class: five counts read from shared counters, plus two filtered
 * task lists. The default methods add alias names for three counts. They also derive running and
 * failed figures by scanning the lists, so those follow live task states rather than the counters.
 */
package app.transfer.stats;

import java.util.ArrayList;
import java.util.List;

import download.DownloadJob;
import upload.ProgressStatistics;

/**
 * 跟TaskFilters仍然藕合蛮严的...
 */
public interface TaskStats {
    public int getRunningTaskCount();
    public int getWaitingTaskCount();
    public int getCompletedTaskCount();
    public int getPausedTaskCount();
    public int getFailedTaskCount();

    public List<ProgressStatistics> getUploadTasks();
    public List<DownloadJob> getDownloadTasks();

    default int getFailTaskCount() {
        return getFailedTaskCount();
    }

    default int getSuspendTaskCount() {
        return getPausedTaskCount();
    }

    default int getWaitTaskCount() {
        return getWaitingTaskCount();
    }

    /**
     * Each call rebuilds the filtered list through getUploadTasks and counts the entries whose
     * state reports running. Its cost grows with the full upload list.
     */
    default int getRunningUploadCount() {
        int count = 0;
        for (ProgressStatistics task : getUploadTasks()) {
            if (task.getState().isRunning()) {
                count++;
            }
        }
        return count;
    }

    default int getRunningDownloadCount() {
        int count = 0;
        for (DownloadJob job : getDownloadTasks()) {
            if (job.getState().isRunning()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns a new list holding the failed entries of getUploadTasks in their original order.
     * This is a suitable input for TaskFilters.getFailureReason.
     */
    default List<ProgressStatistics> getFailUploadList() {
        List<ProgressStatistics> ret = new ArrayList<>();
        for (ProgressStatistics task : getUploadTasks()) {
            if (task.getState().hasFailed()) {
                ret.add(task);
            }
        }
        return ret;
    }

    default List<DownloadJob> getFailDownloadList() {
        List<DownloadJob> ret = new ArrayList<>();
        for (DownloadJob job : getDownloadTasks()) {
            if (job.getState().hasFailed()) {
                ret.add(job);
            }
        }
        return ret;
    }
}
