/*
 * Renames a group. modifyDir sends the new name, group key, parent dir key and owner uin to the
 * server. The optional ResultReceiver then gets code 0 with an empty Bundle, and only after that
 * is the cached group's name updated by key. A ProtoException from modifyDir propagates, leaving
 * the local name unchanged and the receiver uncalled.
 */
package app.group.handler;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.ShareDirClient;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.group.GroupProviderHelper;
import com.qq.qcloud.service.PackMap;

/**
 * 修改群信息
 */
public class UpdateGroupHandler implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        ShareDirClient client = new ShareDirClient();
        String groupKey = (String) data.get("com.qq.qcloud.EXTRA_GROUP_KEY");
        String groupName = (String) data.get("com.qq.qcloud.EXTRA_GROUP_NAME");
        String parentDirKey = (String) data.get("com.qq.qcloud.EXTRA_GROUP_PARENT_DIR_KEY");
        long ownerUin = (long) data.get("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN");
        client.modifyDir(groupKey, groupName, "", parentDirKey, ownerUin);
        ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        if (receiver != null) {
            receiver.send(0, Bundle.EMPTY);
        }
        GroupProviderHelper helper = new GroupProviderHelper();
        helper.updateGroupName(VelneliaApplication.getInstance().getContentResolver(), groupName, groupKey);
    }
}
