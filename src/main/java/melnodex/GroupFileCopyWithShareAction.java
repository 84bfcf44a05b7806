/*
 * Copies selected files and directories from a source directory owned by one uin into a group
 * directory owned by another, passing along a ShareBatch taken from the params. The server's
 * GroupFileCopyResult is handed to an optional ResultReceiver. Every key and uin comes from the
 * PackMap, and the two uin entries are unboxed, so a missing one throws before any request.
 */
package melnodex;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.ShareDirClient;
import com.qq.qcloud.channel.model.group.GroupFileCopyResult;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import share3.ShareBatch;

import java.util.List;

public class GroupFileCopyWithShareAction implements Action{

    @Override
    public void execute(PackMap params) throws ProtoException {
        String dstDirKey = (String)params.get("com.qq.qcloud.EXTRA_DST_PARENT_DIR_KEY");
        // The grandparent key of each side is passed as that side's parent-of-directory argument,
        // next to the parent key used as the directory itself.
        String dstPdirKey = (String)params.get("com.qq.qcloud.EXTRA_DST_GRANDPA_DIR_KEY");
        long dstOwnerUin = (Long)params.get("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN");
        long srcOwnerUin = (Long)params.get("com.qq.qcloud.EXTRA_OWNER_UIN");
        String bizKey = (String)params.get("com.qq.qcloud.EXTRA_GROUP_KEY");

        String srcDirKey = (String)params.get("com.qq.qcloud.EXTRA_SRC_PARENT_DIR_KEY");
        String srcPdirKey = (String)params.get("com.qq.qcloud.EXTRA_SRC_GRANDPA_DIR_KEY");

        List fileList = (List)(params.get("com.qq.qcloud.EXTRA_OP_FILES"));
        List dirList = (List)(params.get("com.qq.qcloud.EXTRA_OP_DIRS"));

        // The share batch is the only parameter beyond the plain copy set, and it is passed
        // through unchanged as the last argument.
        ShareBatch shareBatch = (ShareBatch)(params.get("com.qq.qcloud.EXTRA_SHARE_DIR_BATCH"));

        GroupFileCopyResult result = new ShareDirClient().copyFromVelnelia(bizKey, dstOwnerUin,
                dstDirKey, dstPdirKey, 2, srcOwnerUin, srcDirKey, srcPdirKey, fileList, dirList, shareBatch);
        // The result is sent with code 0 whenever copyFromVelnelia returns; a ProtoException skips
        // the receiver and propagates to the caller.
        ResultReceiver rr = (ResultReceiver)params.get("com.qq.qcloud.extra.RECEIVER");
        if (rr != null) {
            Bundle rd = new Bundle();
            rd.putParcelable("com.qq.qcloud.extra.RESULT", result);
            rr.send(0, rd);
        }
    }
}
