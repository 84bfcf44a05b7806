/*
 * Creates a new group directory named from the params, then copies the selected files and
 * directories from a source directory into it. The created Group is sent to an optional
 * ResultReceiver with code 0. Any ProtoException from either server call propagates, so the
 * receiver hears only after both calls return.
 */
package melnodex;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.ShareDirClient;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import java.util.List;

public class GroupCreateAndCopyAction implements Action {

    @Override
    public void execute(PackMap params) throws ProtoException {
        ShareDirClient client = new ShareDirClient();

        String dirName = (String)params.get("com.qq.qcloud.EXTRA_GROUP_NAME");
        long uin = (Long)params.get("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN");
        Group newGroup = client.createDir(dirName, "", uin);
        String dstDirKey = newGroup.dir.mDirKey;
        String dstPdirKey = newGroup.dir.mPdirKey;
        String srcDirKey = (String)params.get("com.qq.qcloud.EXTRA_SRC_PARENT_DIR_KEY");
        // The source grandparent key does not come from the params; it is read from the locally
        // stored item for the source directory.
        String srcPdirKey = MetaItemQuery.getDirItem(srcDirKey, false).getParentDirKey();

        List fileList = (List)params.get("com.qq.qcloud.EXTRA_OP_FILES");
        List dirList = (List)params.get("com.qq.qcloud.EXTRA_OP_DIRS");

        // The new directory's key fills both the first argument and the destination key, the
        // caller's uin serves as both destination and source owner, and no share batch is passed.
        new ShareDirClient().copyFromVelnelia(newGroup.dir.mDirKey, uin, dstDirKey, dstPdirKey, 2, uin,
                srcDirKey, srcPdirKey, fileList, dirList, null);
        ResultReceiver rr = (ResultReceiver)params.get("com.qq.qcloud.extra.RECEIVER");
        if (rr != null) {
            Bundle rd = new Bundle();
            rd.putParcelable("com.qq.qcloud.extra.RESULT", newGroup);
            rr.send(0, rd);
        }
    }
}
