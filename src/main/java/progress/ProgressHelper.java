package progress;

import java.util.HashMap;
import java.util.Map;

/**
 * Progress of the running album backup round: the total size selected for it and the size each
 * backup job has done so far.
 */
public class ProgressHelper {

    public static final ProgressHelper instance = new ProgressHelper();

    public final Map<Long, Long> jobProgress = new HashMap<Long, Long>();
    public long totalSize;

    public static ProgressHelper getInstance() {
        return instance;
    }

    public synchronized void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public synchronized long getTotalSize() {
        return totalSize;
    }

    public synchronized void updateJobProgress(long jobId, long doneSize) {
        jobProgress.put(jobId, doneSize);
    }

    public synchronized long getFinishedSize() {
        long done = 0;
        for (Long size : jobProgress.values()) {
            done += size;
        }
        return done;
    }

    public synchronized void reset() {
        jobProgress.clear();
        totalSize = 0;
    }
}
