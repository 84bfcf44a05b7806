package com.qq.qcloud.task;

import com.qq.qcloud.api.FileInfo;

import download.DownloadJob;

/**
 * One task of the disk's task list: a file the app downloads, as the download manager holds it.
 */
public class Task {
    /** Type of a task that brings a cloud file to the phone. */
    public static final int TYPE_DOWNLOAD = 2;

    private final DownloadJob job;
    private final DownloadJob.JobState state;

    public Task(DownloadJob job) {
        this.job = job;
        this.state = job.getStateSnapshot();
    }

    public long getId() {
        return job.getJobId();
    }

    /** The cloud file's id, which tells tasks apart in the list. */
    public String getKey() {
        return job.getTask().fileId;
    }

    public String getFileKey() {
        return job.getTask().fileId;
    }

    public String getName() {
        return job.getTask().fileName;
    }

    public int getType() {
        return TYPE_DOWNLOAD;
    }

    public TaskState getState() {
        return TaskState.ofDownloadStatus(state.status);
    }

    public long getTotalSize() {
        return state.totalSize > 0 ? state.totalSize : job.getTask().size;
    }

    public long getDoneSize() {
        return state.doneSize;
    }

    /** Where the file is, or will be, on the phone. */
    public String getLocalPath() {
        return job.getFilePath();
    }

    /** The cloud file's listing entry; a download task keeps none, so callers look it up by key. */
    public FileInfo getFileInfo() {
        return null;
    }
}
