/*
 * Walks the given entries and hands each file to DownloadManager2 as a download task, going into
 * folders through the listing the MetaDataManager holds. A toast shows only when at least one
 * download started. From just before the download call until the manager reports the job added,
 * each flow id is mapped to the file's path. The added callback takes that path back and registers
 * the task with DiskTaskManager under the job's key. Both sides touch the map under this object's
 * lock.
 */
package com.qq.qcloud.disk.action;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.disk.task.DiskTaskManager;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.utils.StorageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import download.DownloadJob;
import download.DownloadManager2;
import download.DownloadTask;
import util.DigestFormatter;

/**
 * "Offline" of the older disk browser: brings the files to the phone through the app's download
 * manager, a folder's files as far as its listing is held; each task is noted with the disk
 * task list by the file's path.
 */
public class OfflineDownloader implements DownloadManager2.DownloadJobListener {
    private final BaseActivity activity;
    private final MetaDataManager metaManager;
    /**
     * An entry stays until onDownloadJobAdded takes it or the download manager refuses the task.
     */
    private final Map<String, String> pathsByFlowId = new HashMap<String, String>();

    public OfflineDownloader(BaseActivity activity, MetaDataManager metaManager) {
        this.activity = activity;
        this.metaManager = metaManager;
    }

    /**
     * Empty folders and refused files add 0, so a call that starts nothing shows no toast.
     */
    public void execute(FileInfo... files) {
        int started = 0;
        for (FileInfo file : files) {
            started += download(file);
        }
        if (started > 0) {
            activity.showToastResource(R.string.btn_offline);
        }
    }

    /**
     * Returns how many downloads this entry started: 1 or 0 for a file, and the sum over its
     * children for a folder. A folder with no held listing gives 0.
     */
    private int download(FileInfo file) {
        if (file.isDir()) {
            int started = 0;
            List<FileInfo> children = metaManager.getNodes(file.path);
            if (children != null) {
                for (FileInfo child : children) {
                    started += download(child);
                }
            }
            return started;
        }
        DownloadTask task = DownloadTask.create(UDCmdChannelImpl.UDCmdType.keyOf(UDCmdChannelImpl.UDCmdType.DOWNLOAD_COMMON),
                file.key, file.getName(), DigestFormatter.toBytes(file.sha), file.fileSize, 0,
                VelneliaApplication.getInstance().getLoginKey(), DigestFormatter.toBytes(file.pdirKey), null);
        String flowId = DownloadManager2.getInstance().nextIdString();
        // The path goes in before download() is called, so an added callback that comes during
        // that call already finds it.
        synchronized (this) {
            pathsByFlowId.put(flowId, file.path);
        }
        // A false return means the task was not queued. Its mapping is dropped so it does not
        // linger, and it counts 0.
        if (!DownloadManager2.getInstance().download(flowId, task, StorageUtils.getDownloadDirPath(), false, false, this)) {
            synchronized (this) {
                pathsByFlowId.remove(flowId);
            }
            return 0;
        }
        return 1;
    }

    @Override
    public void onDownloadJobAdded(String flowId, long key, DownloadJob.JobState state) {
        String path;
        synchronized (this) {
            // Removing the entry registers each flow id at most once; flow ids this object did not
            // start give null and are ignored.
            path = pathsByFlowId.remove(flowId);
        }
        if (path != null) {
            DiskTaskManager.getInstance(AppContext.getInstance()).addTask(path, key);
        }
    }

    @Override
    public void onDownloadStatusChanged(String uid, long key, DownloadJob.JobState state, boolean changed) {
    }
}
