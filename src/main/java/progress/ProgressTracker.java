package progress;

import com.qq.qcloud.VelneliaApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download3.DownloadRecord;
import app.download3.DownloadRecordStore;
import upload.db.UploadCounter;
import upload.db.UploadRecord;

/**
 * Sums the done and total sizes of the running uploads and downloads shown in the task bar. Each
 * task is kept under its job id, once per direction, so a new sample replaces the old one.
 */
public class ProgressTracker {

    public final Map<Long, long[]> uploads = new HashMap<Long, long[]>();
    public final Map<Long, long[]> downloads = new HashMap<Long, long[]>();

    /**
     * Reads the running tasks of the given command types on a new thread, then calls back there.
     */
    public void loadTasks(final List<String> uploadTypes, final List<String> downloadTypes, final TaskLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uid = VelneliaApplication.getInstance().getLoginKey();
                if (uploadTypes != null && !uploadTypes.isEmpty()) {
                    for (UploadRecord record : UploadCounter.getRunningTransfers(uid, uploadTypes)) {
                        setUploadProgress(record.id, record.curSize, record.totalSize);
                    }
                }
                if (downloadTypes != null && !downloadTypes.isEmpty()) {
                    for (DownloadRecord record : DownloadRecordStore.getRunningTransfers(uid, downloadTypes)) {
                        setDownloadProgress(record.rowId, record.curSize, record.totalSize);
                    }
                }
                if (callback != null) {
                    callback.onLoaded();
                }
            }
        }, "ProgressTracker").start();
    }

    public synchronized void setUploadProgress(long taskId, long doneSize, long totalSize) {
        uploads.put(taskId, new long[]{doneSize, totalSize});
    }

    public synchronized void setDownloadProgress(long taskId, long doneSize, long totalSize) {
        downloads.put(taskId, new long[]{doneSize, totalSize});
    }

    public synchronized void removeUpload(long taskId) {
        uploads.remove(taskId);
    }

    public synchronized void removeDownload(long taskId) {
        downloads.remove(taskId);
    }

    public synchronized void clear() {
        uploads.clear();
        downloads.clear();
    }

    public synchronized long getDoneSize() {
        return sum(0);
    }

    public synchronized long getTotalSize() {
        return sum(1);
    }

    public final long sum(int index) {
        long total = 0;
        for (long[] sizes : uploads.values()) {
            total += sizes[index];
        }
        for (long[] sizes : downloads.values()) {
            total += sizes[index];
        }
        return total;
    }
}
