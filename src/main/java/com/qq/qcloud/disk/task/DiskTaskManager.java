package com.qq.qcloud.disk.task;

import android.app.Activity;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.data.DirItem;
import com.qq.qcloud.helper.FileSaver;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.task.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.transfer.stats.OverallTaskStats;

/**
 * The older screens' upload tasks, handed on to the current upload queue: each local file goes
 * into the disk folder of the given key under the file's name.
 */
public class DiskTaskManager {
    private static DiskTaskManager instance;

    private Activity activity;
    private final OverallTaskStats stats = new OverallTaskStats();
    /** The download jobs the older screens started, by the disk path of their file. */
    private final Map<String, Long> jobsByPath = new HashMap<String, Long>();
    private com.qq.qcloud.disk.manager.DiskTaskManager downloads;
    private AppContext appContext;

    public static synchronized DiskTaskManager getInstance(AppContext appContext) {
        if (instance == null) {
            instance = new DiskTaskManager();
        }
        instance.appContext = appContext;
        return instance;
    }

    /** The screen in the foreground, or null when it leaves. */
    public synchronized void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The disk's transfers still to do: those running and those waiting in the current transfer queue. */
    public int getTaskCount() {
        return stats.getRunningTaskCount() + stats.getWaitingTaskCount();
    }

    /** The transfers that leaving the app would stop. */
    public int getPendingTaskCount() {
        return getTaskCount();
    }

    /** Uploads the files into the folder dirKey, shown to the user as desPath. */
    public void addUploadTasks(AppContext appContext, String desPath, String dirKey, String pDirKey, List<FileInfo> files) {
        ListItems.DirItem dir = dirKey == null ? null : MetaItemQuery.getDirItem(dirKey, false);
        if (dir == null) {
            return;
        }
        DirItem target = new DirItem(dir, desPath);
        for (FileInfo file : files) {
            FileSaver.uploadFile(target, file.path, file.getName());
        }
    }

    /** Uploads the local files into the disk folder at desPath; the callback hears that they are queued. */
    public void upload(AppContext appContext, String desPath, List<FileInfo> files, com.qq.qcloud.task.TaskCallback callback) {
        FileInfo dir = com.qq.qcloud.disk.meta.MetaDataManager.getInstance(appContext).getFileInfo(desPath);
        if (dir == null) {
            callback.onResult(new com.qq.qcloud.task.TaskResult(com.qq.qcloud.task.TaskResult.CODE_FAILED));
            return;
        }
        addUploadTasks(appContext, desPath, dir.key, dir.pdirKey, files);
        callback.onResult(new com.qq.qcloud.task.TaskResult(com.qq.qcloud.task.TaskResult.CODE_UPLOAD_QUEUED));
    }

    /** Takes the app's download list, which the tasks are looked up in. */
    public synchronized void init() {
        downloads = com.qq.qcloud.disk.manager.DiskTaskManager.getInstance(appContext);
    }

    /** Forgets the tasks whose job is no longer on the download list. */
    public synchronized void loadTasks() {
        if (downloads == null) {
            init();
        }
        jobsByPath.values().retainAll(jobIds());
    }

    /** Starts again the tasks of the older screens that failed. */
    public synchronized void resumeTasks() {
        for (TaskInfo task : tasks()) {
            if (task.getState() == TaskInfo.STATE_FAIL) {
                downloads.resumeTask(task.getId());
            }
        }
    }

    /** Lets the task list's screen, when shown, load the tasks as they are now. */
    public synchronized void refreshTasks() {
        loadTasks();
        downloads.attach(appContext.getContext());
    }

    /** Notes the download job started for the disk file at path. */
    public synchronized void addTask(String path, long jobId) {
        jobsByPath.put(path, jobId);
    }

    /** The task of the disk file at path, or null. */
    public synchronized TaskInfo getTask(String path) {
        Long jobId = jobsByPath.get(path);
        if (jobId == null || downloads == null) {
            return null;
        }
        Task task = downloads.getTask(jobId);
        return task == null ? null : new TaskInfo(path, task);
    }

    /** The disk paths of the files whose task has not ended. */
    public synchronized Set<String> getDownloadingPaths() {
        Set<String> paths = new HashSet<String>();
        for (TaskInfo task : tasks()) {
            if (!task.isEnded()) {
                paths.add(task.getPath());
            }
        }
        return paths;
    }

    /** Whether the file has a task that has not ended. */
    public boolean hasTask(FileInfo file) {
        return getDownloadingPaths().contains(file.path);
    }

    /** Uploads the local files into the folder the disk screen shows now. */
    public void upload(List<FileInfo> files) {
        com.qq.qcloud.disk.meta.MetaDataManager meta = com.qq.qcloud.disk.meta.MetaDataManager.getInstance(appContext);
        FileInfo dir = meta.getFileInfo(meta.getCurrentPath());
        if (dir != null) {
            addUploadTasks(appContext, dir.path, dir.key, dir.pdirKey, files);
        }
    }

    private List<TaskInfo> tasks() {
        List<TaskInfo> tasks = new java.util.ArrayList<TaskInfo>();
        for (String path : jobsByPath.keySet()) {
            TaskInfo task = getTask(path);
            if (task != null) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    private Set<Long> jobIds() {
        Set<Long> ids = new HashSet<Long>();
        for (Task task : downloads.getTasks()) {
            ids.add(task.getId());
        }
        return ids;
    }
}
