/*
 * Builds upload tasks through TransferCmdFactory and queues them with BackgroundTaskManager,
 * either for one file or for a list of paths sharing one set of batch parameters. Every method
 * that builds a task sends resFolder as false when the path's category is photo, and passes the
 * caller's value otherwise. Several entry points call checkFirstUpload, which records in
 * preferences that an upload has been started. The list methods number items as they go and take
 * the batch size from the list's length.
 */
package com.qq.qcloud.helper;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.List;

import app.cache.CategoryFactory;
import share3.ShareBatch;
import transfer.BackgroundTaskManager;
import upload.UploadEvents;
import upload.UploadTask2;

public class UploadTaskHelper {

    // firstUploadFlag 为 unknownFlag 时表示尚未从配置中读取
    public static int firstUploadFlag = -1;
    /**
     * -1 marks that the preference has not been read yet in this process; defaultFlag is 0 and
     * uploadedFlag is 1.
     */
    public static int unknownFlag = -1;
    public static int defaultFlag;
    public static int uploadedFlag = 1;

    /**
     * True only when CategoryFactory puts the path's name in the photo category; callers use the
     * result to decide whether to force resFolder to false.
     */
    public static boolean isPhotoCategory(String localFilePath) {
        return CategoryFactory.getInstance(VelneliaApplication.getInstance()).getCategoryForName(localFilePath)
                == Category.CategoryKey.PHOTO.getKey();
    }

    /**
     * Reads the preference once per process, then changes 0 to 1 and writes it back. Example: on a
     * fresh install a missing key yields defaultFlag 0, so 1 is stored; later calls find 1 and do
     * nothing.
     */
    public static void checkFirstUpload() {
        if(firstUploadFlag == unknownFlag) {
            firstUploadFlag = PreferenceUtil.getIntByKey("is_first_upload", false, defaultFlag);
        }
        if(firstUploadFlag == defaultFlag) {
            firstUploadFlag = uploadedFlag;
            PreferenceUtil.setIntByKeyOrRaw("is_first_upload", false, firstUploadFlag);
        }
    }

    /**
     * Returns whatever addUploadTask reports; of the helpers below, only uploadFileWithParams
     * passes that result on.
     */
    public static boolean startUpload(String thumbPath, UploadTask2 task, boolean needToast,
                                       boolean silent, UploadEvents.UploadListener2 listener) {
        return BackgroundTaskManager.getInstance().addUploadTask(thumbPath, task, needToast, silent, listener);
    }

    public static boolean uploadFileWithParams(String thumbPath, String localPath, UploadTask2.UploadParams params, int resId,
                                                boolean resFolder, boolean needToast, int task1or2, UploadEvents.UploadListener2 listener) {
        UploadTask2 task = TransferCmdFactory.createBackupUploadCmd(true, localPath, isPhotoCategory(localPath) ? false : resFolder,
                params, resId, task1or2);
        return startUpload(thumbPath, task, false, needToast, listener);
    }

    public static void uploadFileInDir(ListItems.DirItem item, String localPath, String thumbnailPath, String existVelneliaPath,
                                       boolean resFolder, boolean needToast, UploadEvents.UploadListener2 listener) {
        // A single-item batch with id 1 and an empty description; the photo check uses
        // thumbnailPath.
        int batchId = 1;
        String batchDesc = "";
        UploadTask2.UploadParams params = UploadTask2.createParams(batchId, batchDesc);
        // No file name: the task takes the local file's own (localPath is the folder's path).
        UploadTask2 task = TransferCmdFactory.createUploadCmd(item, null, thumbnailPath,
                isPhotoCategory(thumbnailPath) ? false : resFolder, params, 1);
        task.existVelneliaPath = existVelneliaPath;
        checkFirstUpload();
        startUpload(BackgroundTaskManager.getInstance().getDefaultUploadKey(), task, true, needToast, listener);
    }

    public static void uploadToDir(String thumbnailPath, DirItem dstItem, DirItem existItem, boolean resFolder, ShareBatch batch) {
        UploadTask2.UploadParams params = new UploadTask2.UploadParams();
        params.batchId = batch.batchId;
        params.batchTotal = batch.batchTotal;
        params.batchDesc = batch.batchDesc;
        params.currentIndex = batch.currentIndex;
        // The batch fields are copied from the ShareBatch as given, the last factory argument is
        // 0, and no listener is attached.
        UploadTask2 task = TransferCmdFactory.createGroupShareUploadCmd(dstItem, existItem, thumbnailPath, 
                isPhotoCategory(thumbnailPath) ? false : resFolder, params, 0);
        startUpload(BackgroundTaskManager.getInstance().getDefaultUploadKey(), task, true, false, null);
    }
    
    public static void uploadPaths(List<String> pathList, boolean resFolder, boolean needToast) {
        // The list length serves as the batch id, and items are numbered from 1 in list order.
        // Empty paths are not skipped here.
        final int batchId = pathList.size();
        final String batchDesc = "";
        UploadTask2.UploadParams uploadParams = UploadTask2.createParams(batchId, batchDesc);
        int itemId = 1;
        for(String path : pathList) {
            UploadTask2 task = TransferCmdFactory.createBackupUploadCmd(false, path, isPhotoCategory(path) ? false : resFolder, uploadParams, itemId++,
                    UDCmdChannelImpl.UDBackUpType.BACKUP_INVAL.getKey());
            startUpload(BackgroundTaskManager.getInstance().getDefaultUploadKey(), task, true, needToast, null);
        }
    }

    public static void uploadItems(ListItems.DirItem curDir, String albumPath, List<String> pathList, boolean resFolder, boolean needToast) {
        uploadItemsWithListener(curDir, albumPath, pathList, resFolder, needToast, null);
    }

    public static void uploadItemsWithListener(ListItems.DirItem curDir, String albumPath, List<String> pathList, boolean resFolder, boolean needToast, UploadEvents.UploadListener2 listener) {
        UploadTask2.UploadParams uploadParams = UploadTask2.createParams(pathList.size(), "");
        int itemIndex = 1;
        // Empty or null paths are skipped without using a number, so [a, "", b] gives a index 1
        // and b index 2, while the batch size stays 3.
        for(String path : pathList) {
            if(TextUtils.isEmpty(path)) {
                continue;
            }
            UploadTask2 task = TransferCmdFactory.createUploadCmd(curDir, null, path, isPhotoCategory(path) ? false : resFolder, uploadParams, itemIndex++);
            checkFirstUpload();
            startUpload(BackgroundTaskManager.getInstance().getDefaultUploadKey(), task, true, needToast, listener);
        }
    }

    public static void uploadToDirItems(List<String> pathList, DirItem dstItem, DirItem existItem, boolean resFolder, UploadEvents.UploadListener2 listener) {
        final int batchId = pathList.size();
        final String batchDesc = "";
        UploadTask2.UploadParams uploadParams = UploadTask2.createParams(batchId, batchDesc);
        int itemIndex = 0;
        for(String path : pathList) {
            // The pre-increment numbers items from 1, the same as the other list methods.
            UploadTask2 task = TransferCmdFactory.createGroupShareUploadCmd(dstItem, existItem, path, isPhotoCategory(path) ? false : resFolder, uploadParams, ++itemIndex);
            startUpload(BackgroundTaskManager.getInstance().getDefaultUploadKey(), task, true, false, listener);
        }
    }

    /**
     * Same numbering and skipping as uploadItemsWithListener, but it builds safe-box commands with
     * albumPath and attaches no listener.
     */
    public static void uploadItemsQuietly(ListItems.DirItem curDir, String albumPath, List<String> pathList, boolean resFolder, boolean needToast) {
        UploadTask2.UploadParams uploadParams = UploadTask2.createParams(pathList.size(), "");
        int itemIndex = 1;
        for(String path : pathList) {
            if(TextUtils.isEmpty(path)) {
                continue;
            }
            UploadTask2 task = TransferCmdFactory.createSafeBoxUploadCmd(curDir, albumPath, path, isPhotoCategory(path) ? false : resFolder, uploadParams, itemIndex++);
            checkFirstUpload();
            startUpload(BackgroundTaskManager.getInstance().getDefaultUploadKey(), task, true, needToast, null);
        }
    }
}
