package app.transfer.stats;

import java.util.List;

import download.DownloadJob;
import upload.ProgressStatistics;

/**
 * 跟TaskFilters仍然藕合蛮严的...
 */
public interface TaskStats {
    /**
     * Counts cover only the slice of transfers an implementation represents; the task lists below
     * should match the same slice.
     */
    public int getRunningTaskCount();
    public int getWaitingTaskCount();
    public int getCompletedTaskCount();
    public int getPausedTaskCount();
    public int getFailedTaskCount();

    public List<ProgressStatistics> getUploadTasks();
    public List<DownloadJob> getDownloadTasks();
}
