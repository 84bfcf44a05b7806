package melnodex;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.ShareDirClient;
import com.qq.qcloud.channel.model.group.GroupFileCopyResult;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import java.util.List;

/**
 * Same parameter set as the share variant without the share batch, but it calls copyToVelnelia, so
 * the copy goes the other way.
 */
public class GroupFileCopyAction implements Action{

    @Override
    public void execute(PackMap params) throws ProtoException {
        String dstDirKey = (String)params.get("com.qq.qcloud.EXTRA_DST_PARENT_DIR_KEY");
        String dstPdirKey = (String)params.get("com.qq.qcloud.EXTRA_DST_GRANDPA_DIR_KEY");
        long dstOwnerUin = (Long)params.get("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN");
        long srcOwnerUin = (Long)params.get("com.qq.qcloud.EXTRA_OWNER_UIN");
        String bizKey = (String)params.get("com.qq.qcloud.EXTRA_GROUP_KEY");

        String srcDirKey = (String)params.get("com.qq.qcloud.EXTRA_SRC_PARENT_DIR_KEY");
        String srcPdirKey = (String)params.get("com.qq.qcloud.EXTRA_SRC_GRANDPA_DIR_KEY");

        List fileList = (List)(params.get("com.qq.qcloud.EXTRA_OP_FILES"));
        List dirList = (List)(params.get("com.qq.qcloud.EXTRA_OP_DIRS"));

        GroupFileCopyResult result = new ShareDirClient().copyToVelnelia(bizKey, dstOwnerUin,
                dstDirKey, dstPdirKey, 2, srcOwnerUin, srcDirKey, srcPdirKey, fileList, dirList);
        // Code 0 is sent only after copyToVelnelia returns; a ProtoException leaves the receiver
        // unnotified.
        ResultReceiver rr = (ResultReceiver)params.get("com.qq.qcloud.extra.RECEIVER");
        if (rr != null) {
            Bundle rd = new Bundle();
            rd.putParcelable("com.qq.qcloud.extra.RESULT", result);
            rr.send(0, rd);
        }
    }
}
