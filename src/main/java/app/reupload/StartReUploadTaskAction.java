/*
 * Replays every re-upload task stored for the current user. Each stored row is turned into an
 * upload command and handed to the background manager's default upload queue. buildUploadTask
 * resolves the cloud item and its parent directory, builds the command, and deletes the row. Rows
 * whose cloud item is gone are deleted without an upload. Rows with an empty path or an unresolved
 * directory stay stored.
 */
package app.reupload;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.lite.upload.UploadType;

import app.action.Action;
import app.cache.BasicMetaQuery;
import app.model.NotePathBuilder;
import transfer.BackgroundTaskManager;
import upload.UploadTask2;
import reupload.ReuploadDbHelper;
import reupload.ReuploadTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartReUploadTaskAction implements Action {
    public long userId;
    public final String tag = "StartReUploadTaskAction";

    @Override
    public void execute(PackMap packMap) {
        userId = VelneliaApplication.getInstance().getMainLandUin();
        List<ReuploadTask> temp = ReuploadDbHelper.queryAll(userId);
        Map<String, ListItems.CommonItem> destFileMap = new HashMap<>();
        for (ReuploadTask task : temp) {
            LogUtils.logInfo(tag, "key:" + task.cloudKey + "path:" + task.path + " id:" + task.rowId);
            UploadTask2 uploadTask = buildUploadTask(task);
            // A null command is skipped, so rows kept for a later run are not queued now.
            if (uploadTask != null) {
                BackgroundTaskManager.getInstance().addUploadTask(BackgroundTaskManager.getInstance().getDefaultUploadKey(), uploadTask, true, false, null);
            }
        }
    }

    public UploadTask2 buildUploadTask(ReuploadTask reuploadTask) {
        UploadTask2 cmd = null;
        // Returns before any delete, so the row stays stored and is tried again on the next run.
        if (TextUtils.isEmpty(reuploadTask.path)) {
            LogUtils.logError(tag, "path is null");
            return null;
        }
        ListItems.CommonItem commonItem = MetaItemQuery.getItemByKey(reuploadTask.cloudKey);
        if (commonItem != null) {
            ListItems.DirItem dirItem = MetaItemQuery.getDirItem(commonItem.getParentKey(), false);
            if (dirItem != null) {
                NotePathBuilder dirPathInfo = BasicMetaQuery.findByKey(dirItem.getKey());
                String dirPath;
                // Uses the path built from the meta cache when one is found, and otherwise falls
                // back to the directory key itself.
                if (dirPathInfo != null) {
                    dirPath = dirPathInfo.buildPath();
                } else {
                    dirPath = dirItem.getKey();
                }
                // With a file id, a cover upload aimed at that file is built, and its fileId is
                // then set to the item's key. Without one, a plain upload of type EXIST_COVER is
                // built instead.
                if (!TextUtils.isEmpty(commonItem.getFileId())) {
                    cmd = TransferCmdFactory.createCoverUploadCmd(dirItem, dirPath, reuploadTask.path, reuploadTask.cloudKey, commonItem.getFileId());
                    cmd.fileId = commonItem.getKey();
                } else {
                    cmd = TransferCmdFactory.createUploadCmdWithType(dirItem, dirPath, reuploadTask.path, UploadType.EXIST_COVER);
                }
                // The row is deleted as soon as the command is built, before the caller has queued
                // it.
                ReuploadDbHelper.deleteTask(reuploadTask.rowId);
            }

        } else {
            LogUtils.logError(tag, "commonItem is null");
            // A missing cloud item drops the row for good, and null is returned.
            ReuploadDbHelper.deleteTask(reuploadTask.rowId);
        }
        return cmd;
    }

}
