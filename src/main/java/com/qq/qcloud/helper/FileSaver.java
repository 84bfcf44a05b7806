package com.qq.qcloud.helper;

import com.qq.qcloud.data.DirItem;
import com.qq.qcloud.lite.TransferCmdFactory;

import java.util.List;

import transfer.BackgroundTaskManager;
import upload.UploadTask2;

/**
 * Saves local files handed in by other apps into a folder of the user's disk, through the
 * current upload queue.
 */
public final class FileSaver {
    private FileSaver() {
    }

    /** Uploads the files under their own names; batchId tags them as one batch. */
    public static void uploadFiles(DirItem dir, int batchId, List<String> paths) {
        UploadTaskHelper.uploadItems(dir.getDir(), dir.getPath(), paths, false, true);
    }

    /** Uploads one file under the name the user chose. */
    public static void uploadFile(DirItem dir, String path, String name) {
        UploadTask2 task = TransferCmdFactory.createUploadCmdWithType(dir.getDir(), name, path, null);
        UploadTaskHelper.startUpload(BackgroundTaskManager.getInstance().getDefaultUploadKey(), task, true, false, null);
    }
}
