package com.qq.qcloud.disk.task;

import android.app.Activity;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.data.DirItem;
import com.qq.qcloud.helper.FileSaver;
import com.qq.qcloud.meta.datasource.MetaItemQuery;

import java.util.List;

/**
 * The older screens' upload tasks, handed on to the current upload queue: each local file goes
 * into the disk folder of the given key under the file's name.
 */
public class DiskTaskManager {
    private static DiskTaskManager instance;

    private Activity activity;

    public static synchronized DiskTaskManager getInstance(AppContext appContext) {
        if (instance == null) {
            instance = new DiskTaskManager();
        }
        return instance;
    }

    /** The screen in the foreground, or null when it leaves. */
    public synchronized void setActivity(Activity activity) {
        this.activity = activity;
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
}
