/*
 * Reads a file item, a cloud key and a user id from a PackMap. It then queues the file for
 * re-upload in the database, but only when the local file's SHA differs from the one recorded on
 * the item.
 */
package app.reupload;

import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.HashUtils;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import reupload.ReuploadDbHelper;

public class AddReUploadTaskAction implements Action {
    public final String tag = "AddReUploadTaskAction";
    public long uin;

    public String cloudKey;

    public ListItems.FileItem fileItem;

    @Override
    public void execute(PackMap packMap) {
        // A failed read is only logged, and addTask still runs with whatever the fields hold at
        // that point.
        try {
            fileItem = (ListItems.FileItem) packMap.get("com.qq.qcloud.reupload_offline");
            cloudKey = (String) packMap.get("com.qq.qcloud.reupload_cloudkey");
            // A missing entry unboxes a null Long, and the NullPointerException is caught by the
            // handler below.
            uin = (Long) packMap.get("com.qq.qcloud.extra.UIN");
        } catch (Exception e) {
            LogUtils.logError(tag, "jie xie chu cuo ");
        }
        addTask();
    }

    public final void addTask() {

        String originPath = fileItem.getLocalPath();
        LogUtils.logError(tag, "do add Reupload task: " + originPath);
        // An empty local path returns without queuing anything.
        if (TextUtils.isEmpty(originPath)) {
            return;
        }
        String newSha = HashUtils.getFileSha(originPath);
        String oldSha = fileItem.getSha();
        // reUpload offline
        if (newSha != null && !newSha.equals(oldSha)) {
            ReuploadDbHelper.insertTask(cloudKey, fileItem, uin);
        } else {
            LogUtils.logError(tag, "sha not changel or newSha ==null");
        }
    }

}
