/*
 * Adds a batch of entries to a group share feed. execute reads the comment, entry list, target
 * directory, receiver and group from the PackMap, and uses the group's own directory when no
 * directory is given. addFilesToShareFeed then splits the entries: type-1 entries are collected
 * for one copy request, and every other entry is uploaded on its own. All of them share one
 * ShareBatch that carries the comment, the total count and a per-entry index. The receiver gets
 * code 1 with a message when the list is too large, or code 0 once the work has been handed off.
 */
package app.share3;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.fragment.group.presenter.GroupFileService;
import com.qq.qcloud.helper.UploadTaskHelper;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.action.Action;
import share3.ListEntry;
import share3.ShareBatch;

public class AddShareFilesAction implements Action {
    public String comment;
    public ResultReceiver receiver;
    public List<ListEntry> items;
    public DirItem currentDir;
    public Group group;

    @Override
    public void execute(PackMap inParam) throws ProtoException {
        try {
            comment = (String) inParam.get("com.qq.qcloud.EXTRA_SHARE_COMMENT");
            items = (List<ListEntry>) inParam.get("com.qq.qcloud.EXTRA_SHARE_ADD_FILELIST");
            currentDir = (DirItem) inParam.get("com.qq.qcloud.EXTRA_SHARE_FEED_CURRENT_DIR");
            receiver = (ResultReceiver) inParam.get("com.qq.qcloud.extra.RECEIVER");
            group = (Group) inParam.get("com.qq.qcloud.EXTRA_SHARE_GROUP");
            // When no directory is passed, the group must be set, because its directory becomes
            // the target.
            if (currentDir == null) {
                currentDir = group.dir;
            }
            addFilesToShareFeed();
        } catch (Exception e) {
            LogUtils.logErrorThrowable("AddShareFeedComment", "GetShareDirFeedList error", e);
        }
    }

    public final void addFilesToShareFeed () {
        List<CommonItem> fromVelnelia = new ArrayList<CommonItem>();
        ShareBatch batch = new ShareBatch();
        // The batch id is the current time in milliseconds times 1000, so 1234 ms becomes the id
        // 1234000.
        batch.batchId = String.valueOf(System.currentTimeMillis() * 1000);
        batch.batchDesc = comment;
        batch.batchTotal = items.size();

        // Lists with more than 2000 entries are refused before any upload or copy starts. Exactly
        // 2000 is allowed.
        if (batch.batchTotal > 2000) {
            if (receiver != null) {
                Bundle error = new Bundle();
                error.putString("com.qq.qcloud.extra.ERROR_MSG", VelneliaApplication.getInstance().getString(R.string.single_time_max_share_count, 2000));
                receiver.send(1, error);
            }

            return;
        }

        if (currentDir != null && currentDir.mDirExtInfo != null) {
            currentDir.mDirExtInfo.groupOwnerUin = group.owner.uin;
        }

        // Upload indices start at 1 and count only uploaded entries, and 0 is kept for the copy
        // request. Entries [copy, upload, upload] give indices 1 and 2.
        int i = 1;
        for (ListEntry entry : items) {
            // 已在微云中的文件走复制，其余的上传
            if (entry.type == 1) {
                fromVelnelia.add(entry.item);
            } else {
                batch.currentIndex = i ++;
                UploadTaskHelper.uploadToDir(entry.name, group.dir, currentDir, entry.checked, batch);
            }
        }

        if (fromVelnelia.size() > 0) {
            batch.currentIndex = 0;
            GroupFileService.getInstance().prepareCopy(
                    group ,
                    currentDir,
                    fromVelnelia,
                    batch);
        }
        // Code 0 means the uploads and the copy were started, not that they finished.
        if (receiver != null) {
            receiver.send(0,null);
        }
    }
}
