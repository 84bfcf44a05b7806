package com.qq.qcloud.disk.manager;

import android.content.Context;
import android.os.Handler;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.task.Task;
import com.qq.qcloud.task.TaskState;

import java.util.ArrayList;
import java.util.List;

import download.DownloadJob;
import download.DownloadManager2;

/**
 * The disk's task list over the app's download manager: the files being brought to the phone,
 * with their state, and the batch actions on them (resume, suspend, clear). The screen's handler
 * hears 4098 when the tasks change, and 4100 and 4101 when a batch action starts and ends.
 */
public final class DiskTaskManager implements DownloadManager2.DownloadJobListener {
    public static final int MSG_DATA_CHANGED = 4098;
    public static final int MSG_BEGIN_ADD_JOBS = 4100;
    public static final int MSG_END_ADD_JOBS = 4101;

    private static DiskTaskManager instance;

    private volatile Handler handler;
    private volatile boolean addingJobs;

    private DiskTaskManager() {
        DownloadManager2.getInstance().addListener(this);
    }

    public static synchronized DiskTaskManager getInstance(AppContext appContext) {
        if (instance == null) {
            instance = new DiskTaskManager();
        }
        return instance;
    }

    /** The handler that hears the changes; null stops them. */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** A screen shows the list: it is told to load the tasks as they are now. */
    public void attach(Context context) {
        notifyChanged();
    }

    public List<Task> getTasks() {
        List<Task> tasks = new ArrayList<Task>();
        for (DownloadJob job : DownloadManager2.getInstance().getTasks()) {
            tasks.add(new Task(job));
        }
        return tasks;
    }

    public Task getTask(long taskId) {
        for (Task task : getTasks()) {
            if (task.getId() == taskId) {
                return task;
            }
        }
        return null;
    }

    /** The task transferring now, or null. */
    public Task getRunningTask() {
        for (Task task : getTasks()) {
            if (task.getState() == TaskState.UPLOAD) {
                return task;
            }
        }
        return null;
    }

    /** Takes the task off the list; a file it downloaded stays on the phone. */
    public void removeTask(long taskId) {
        DownloadManager2.getInstance().removeJob(taskId);
        notifyChanged();
    }

    /**
     * Whether taking the task off the list also deletes its file on the server: only a task that
     * put the file there does, and a download task did not.
     */
    public static boolean needsServerDelete(Task task) {
        return task.getType() != Task.TYPE_DOWNLOAD;
    }

    /** Whether the file's entry holds what the server needs to delete it; the task then leaves the list. */
    public boolean prepareDelete(Task task, FileInfo fileInfo) {
        if (fileInfo.key == null || fileInfo.pdirKey == null) {
            return false;
        }
        removeTask(task.getId());
        return true;
    }

    public boolean isAddingJobs() {
        return addingJobs;
    }

    public boolean canResumeAll() {
        for (Task task : getTasks()) {
            if (task.getState() == TaskState.SUSPEND || task.getState() == TaskState.FAIL) {
                return true;
            }
        }
        return false;
    }

    public boolean canSuspendAll() {
        for (Task task : getTasks()) {
            if (task.getState() == TaskState.WAIT || task.getState() == TaskState.UPLOAD) {
                return true;
            }
        }
        return false;
    }

    public boolean resumeTask(long taskId) {
        return DownloadManager2.getInstance().restartJob(taskId, false, false, false, false);
    }

    public void resumeAll() {
        beginBatch();
        DownloadManager2.getInstance().restartAll(false);
        endBatch();
    }

    public void suspendAll() {
        beginBatch();
        DownloadManager2.getInstance().suspendAll();
        endBatch();
    }

    /** Takes the ended tasks, done or failed, off the list. */
    public void clearAll() {
        beginBatch();
        for (Task task : getTasks()) {
            if (task.getState() == TaskState.SUCC || task.getState() == TaskState.FAIL) {
                DownloadManager2.getInstance().removeJob(task.getId());
            }
        }
        endBatch();
    }

    private void beginBatch() {
        addingJobs = true;
        send(MSG_BEGIN_ADD_JOBS);
    }

    private void endBatch() {
        addingJobs = false;
        send(MSG_END_ADD_JOBS);
        notifyChanged();
    }

    private void notifyChanged() {
        Handler h = handler;
        if (h != null) {
            h.removeMessages(MSG_DATA_CHANGED);
            h.sendEmptyMessage(MSG_DATA_CHANGED);
        }
    }

    private void send(int what) {
        Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }

    @Override
    public void onDownloadJobAdded(String flowId, long key, DownloadJob.JobState state) {
        notifyChanged();
    }

    @Override
    public void onDownloadStatusChanged(String uid, long key, DownloadJob.JobState state, boolean changed) {
        notifyChanged();
    }
}
