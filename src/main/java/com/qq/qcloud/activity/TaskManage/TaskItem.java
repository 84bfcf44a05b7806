package com.qq.qcloud.activity.TaskManage;

/**
 * One row of the upload/download task table (upload_download joined with its file's basic meta),
 * as the add-file tab and the task manager show it.
 */
public class TaskItem {
    /** The task's id, the _id of its upload_download row (the same id as the file's meta row). */
    public long id;
    /** The id of the file item the task belongs to. */
    public long itemId;
    /** Bytes transferred so far. */
    public long curSize;
    /** The file's size in bytes. */
    public long size;
    /** The task's status as upload_download.status keeps it. */
    public int status;
    /** The cloud path the task was made for. */
    public String snapshotCloudPath;
    /** The hash code of snapshotCloudPath. */
    public int snapshotHash;
    /** The file's name. */
    public String name;
    /** The key of the cloud directory the file goes to. */
    public String parentDirKey;
    /** Last change of the task, in milliseconds. */
    public long modifyTime;
    /** modifyTime formatted for display. */
    public String modifyTimeText;
    /** The error the task last failed with, 0 when none. */
    public int errorCode;
}
