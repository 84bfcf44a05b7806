/*
 * Runs a batch's files one at a time through the shared download manager, which calls back into
 * this listener. start queues the files and begins the first one. onDownloadJobAdded ties the
 * manager's job key to the flow id of the running file, and status callbacks for that key report
 * progress to the batch screen. Each completion starts the next file; an empty queue ends the
 * batch with finishOffline. All of this state is guarded by the object's lock.
 */
package com.qq.qcloud.disk.offline;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.BatchOfflineActivity;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.utils.StorageUtils;

import java.util.LinkedList;
import java.util.Queue;

import download.DownloadJob;
import download.DownloadManager2;
import download.DownloadTask;
import util.DigestFormatter;

/**
 * Downloads the files of a batch one after the other through the app's download manager, and
 * tells the batch screen when each starts, how far it is, when it is done, and when all are.
 */
public class OfflineDownloadTask implements DownloadManager2.DownloadJobListener {
    private final BatchOfflineActivity activity;
    /**
     * Files still to go, in the order start received them; another call to start appends to this
     * queue.
     */
    private final Queue<FileInfo> pending = new LinkedList<FileInfo>();
    private FileInfo current;
    private String currentFlowId;
    /**
     * The manager's key for the running job. It stays -1 until onDownloadJobAdded reports it for
     * currentFlowId, so earlier status updates are ignored and cancel has nothing to remove.
     */
    private long currentJobKey = -1;
    private volatile boolean cancelled;

    public OfflineDownloadTask(BatchOfflineActivity activity) {
        this.activity = activity;
    }

    public synchronized void start(FileInfo[] files) {
        for (FileInfo file : files) {
            pending.add(file);
        }
        startNext();
    }

    /** Stops the batch; the file downloading now is dropped. */
    public synchronized void cancel() {
        // Set first, so a status callback or startNext that comes after cancel does nothing.
        cancelled = true;
        pending.clear();
        if (currentJobKey != -1) {
            DownloadManager2.getInstance().removeJob(currentJobKey);
        }
        current = null;
        currentJobKey = -1;
    }

    private void startNext() {
        if (cancelled) {
            return;
        }
        current = pending.poll();
        currentJobKey = -1;
        if (current == null) {
            activity.finishOffline();
            return;
        }
        activity.onFileStart(current.key, current.getName());
        DownloadTask task = DownloadTask.create(UDCmdChannelImpl.UDCmdType.keyOf(UDCmdChannelImpl.UDCmdType.DOWNLOAD_COMMON),
                current.key, current.getName(), DigestFormatter.toBytes(current.sha), current.fileSize, 0,
                VelneliaApplication.getInstance().getLoginKey(), DigestFormatter.toBytes(current.pdirKey), null);
        // Taken before download is called, so an onDownloadJobAdded made during that call already
        // finds the id to match.
        currentFlowId = DownloadManager2.getInstance().nextIdString();
        if (!DownloadManager2.getInstance().download(currentFlowId, task, StorageUtils.getDownloadDirPath(), false, false, this)) {
            activity.onNormalError(current.getName());
            current = null;
        }
    }

    @Override
    public synchronized void onDownloadJobAdded(String flowId, long key, DownloadJob.JobState state) {
        if (flowId != null && flowId.equals(currentFlowId)) {
            currentJobKey = key;
        }
    }

    @Override
    public synchronized void onDownloadStatusChanged(String uid, long key, DownloadJob.JobState state, boolean changed) {
        // Drops callbacks for other jobs of the manager, and those that come after cancel or after
        // a failure cleared current.
        if (cancelled || current == null || key != currentJobKey) {
            return;
        }
        activity.updateProgress(current.key, state.doneSize, current.fileSize);
        if (state.isCompleted()) {
            activity.onFileFinished(current.key);
            // A completed file chains to the next; when the queue is empty, startNext calls
            // finishOffline.
            startNext();
        } else if (state.hasFailed()) {
            String reason = state.errorMsg != null ? state.errorMsg : current.getName();
            current = null;
            activity.onNormalError(reason);
        }
    }
}
