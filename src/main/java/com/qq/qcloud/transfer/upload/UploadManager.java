package com.qq.qcloud.transfer.upload;

import com.qq.qcloud.transfer.UploadStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import transfer.BackgroundTaskManager;
import upload.ProgressStatistics;
import upload.UploadEvents;

/**
 * The upload queue as the main frame sees it: its overall state, its task count and its events,
 * all read from and handed to the app's upload queue (transfer.BackgroundTaskManager).
 */
public class UploadManager {
    private static final int STATUS_QUEUED = 1;
    private static final int STATUS_RUNNING = 2;
    private static final int STATUS_FAILED = 6;

    private final Map<PullListener, UploadEvents.UploadListener2> listeners =
            new HashMap<PullListener, UploadEvents.UploadListener2>();
    private UploadListener uploadListener;

    private BackgroundTaskManager queue() {
        return BackgroundTaskManager.getInstance();
    }

    public void addListener(PullListener listener) {
        synchronized (listeners) {
            if (listener == null || listeners.containsKey(listener)) {
                return;
            }
            UploadEvents.UploadListener2 bridge = new ListenerBridge(listener);
            listeners.put(listener, bridge);
            queue().addUploadListener(bridge);
        }
    }

    public void removeListener(PullListener listener) {
        synchronized (listeners) {
            UploadEvents.UploadListener2 bridge = listeners.remove(listener);
            if (bridge != null) {
                queue().removeUploadListener(bridge);
            }
        }
    }

    /** The add-file page's listener; a new one (or null) takes the place of the last. */
    public void setUploadListener(UploadListener listener) {
        if (uploadListener != null) {
            removeListener(uploadListener);
        }
        uploadListener = listener;
        if (listener != null) {
            addListener(listener);
        }
    }

    /**
     * HAS_UPLOADING while a task uploads or waits its turn, ALL_WAITING_FOR_NETWORK when the tasks
     * left wait for a condition (network, wifi), ALL_FAIL when only failed tasks are left, else
     * ALL_FINISH.
     */
    public UploadStatus getStatus() {
        boolean waiting = false;
        boolean failed = false;
        for (ProgressStatistics job : queue().getTasks()) {
            ProgressStatistics.ProgressInfo state = job.getState();
            if (state.isRunning() || state.isActive()) {
                return UploadStatus.HAS_UPLOADING;
            }
            if (state.status == STATUS_QUEUED) {
                waiting = true;
            } else if (state.hasFailed()) {
                failed = true;
            }
        }
        if (waiting) {
            return UploadStatus.ALL_WAITING_FOR_NETWORK;
        }
        return failed ? UploadStatus.ALL_FAIL : UploadStatus.ALL_FINISH;
    }

    /** The tasks still to upload: queued or uploading. */
    public int getTaskCount() {
        int count = 0;
        for (ProgressStatistics job : queue().getTasks()) {
            int status = job.getState().status;
            if (status == STATUS_QUEUED || status == STATUS_RUNNING) {
                count++;
            }
        }
        return count;
    }

    /** The newest failed task's id, which names the latest all-failed state; -1 when none failed. */
    public long getLastAllFailId() {
        long id = -1L;
        for (ProgressStatistics job : queue().getTasks()) {
            if (job.getState().status == STATUS_FAILED && job.getId() > id) {
                id = job.getId();
            }
        }
        return id;
    }

    /** The task uploading now, else the first waiting its turn; 0 when there is none. */
    public long getCurrentTaskId() {
        long queued = 0L;
        for (ProgressStatistics job : queue().getTasks()) {
            ProgressStatistics.ProgressInfo state = job.getState();
            if (state.isRunning()) {
                return job.getId();
            }
            if (queued == 0L && state.status == STATUS_QUEUED) {
                queued = job.getId();
            }
        }
        return queued;
    }

    public void addListener(UploadStateListener listener) {
        addListener(new StateListenerBridge(listener));
    }

    public void removeListener(UploadStateListener listener) {
        removeListener(new StateListenerBridge(listener));
    }

    public void addListener(UploadTaskListener listener) {
        addListener(new TaskListenerBridge(listener));
    }

    public void removeListener(UploadTaskListener listener) {
        removeListener(new TaskListenerBridge(listener));
    }

    /** The transfer list's name for getStatus(). */
    public UploadStatus getOverallStatus() {
        return getStatus();
    }

    /** Paused and failed tasks are queued again. */
    public void resumeAll() {
        queue().startAll(false);
    }

    public void suspendAll() {
        queue().suspendAll();
    }

    /** Every task leaves the queue. */
    public void cancelAll() {
        queue().removeAll();
    }

    public List<Long> getAllTaskIds() {
        List<Long> ids = new ArrayList<Long>();
        for (ProgressStatistics job : queue().getTasks()) {
            ids.add(job.getId());
        }
        return ids;
    }

    /** The upload engine is at work: a task is queued or uploading. */
    public boolean isTpMiniWorking() {
        return !queue().isIdle();
    }

    /** Some task is paused or failed, so resuming all would start it. */
    public boolean canResumeAll() {
        for (ProgressStatistics job : queue().getTasks()) {
            int status = job.getState().status;
            if (status != STATUS_QUEUED && status != STATUS_RUNNING && !job.getState().isFinished()) {
                return true;
            }
        }
        return false;
    }

    /** Some task is queued or uploading, so suspending all would stop it. */
    public boolean canSuspendAll() {
        for (ProgressStatistics job : queue().getTasks()) {
            int status = job.getState().status;
            if (status == STATUS_QUEUED || status == STATUS_RUNNING) {
                return true;
            }
        }
        return false;
    }

    /** Bytes of this task sent so far; 0 when the queue holds no such task. */
    public long getUploadedSize(long taskId) {
        for (ProgressStatistics job : queue().getTasks()) {
            if (job.getId() == taskId) {
                return job.getState().doneSize;
            }
        }
        return 0L;
    }

    /** An UploadStateListener heard as a PullListener; equal for the same listener, so it can be removed. */
    private static final class StateListenerBridge implements PullListener {
        private final UploadStateListener listener;

        StateListenerBridge(UploadStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onTaskIdChanged(long taskId, int status, int reason) {
            listener.onStateChanged(taskId, status, reason);
        }

        @Override
        public void onUploadProgress(long taskId, long sentSize, long totalSize) {
            listener.onProgressChanged(taskId, sentSize, totalSize);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof StateListenerBridge && ((StateListenerBridge) o).listener == listener;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener);
        }
    }

    /** An UploadTaskListener heard as a PullListener: a task added or changing state changes the list. */
    private static final class TaskListenerBridge implements PullListener {
        private final UploadTaskListener listener;

        TaskListenerBridge(UploadTaskListener listener) {
            this.listener = listener;
        }

        @Override
        public void onTaskIdChanged(long taskId, int status, int reason) {
            listener.onTaskListChanged();
        }

        @Override
        public void onUploadProgress(long taskId, long sentSize, long totalSize) {
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof TaskListenerBridge && ((TaskListenerBridge) o).listener == listener;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener);
        }
    }

    /** Hands the queue's events on to a PullListener. */
    private static final class ListenerBridge implements UploadEvents.UploadListener2 {
        private final PullListener listener;

        ListenerBridge(PullListener listener) {
            this.listener = listener;
        }

        @Override
        public void onUploadJobAdded(String key, long taskId, ProgressStatistics.ProgressInfo info) {
            listener.onTaskIdChanged(taskId, info.status, info.errorCode);
        }

        @Override
        public void onUploadStatusChanged(String key, long taskId, ProgressStatistics.ProgressInfo info,
                                          boolean statusChanged) {
            if (statusChanged) {
                listener.onTaskIdChanged(taskId, info.status, info.errorCode);
            } else {
                listener.onUploadProgress(taskId, info.doneSize, info.totalSize);
            }
        }
    }
}
