/*
 * Leaves a group on the server by key and reports code 0 with an empty Bundle to the optional
 * ResultReceiver. It then deletes the group and its files from the local store for the given user
 * uin. A ProtoException from leaveDirByKey stops execution before the receiver or the local
 * deletion runs.
 */
package app.group.handler;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.ShareDirClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.group.GroupProviderHelper;
import com.qq.qcloud.service.PackMap;

public class LeaveGroupHandler implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        ShareDirClient client = new ShareDirClient();
        String groupKey = (String) data.get("com.qq.qcloud.EXTRA_GROUP_KEY");
        long uin = (long) data.get("com.qq.qcloud.extra.UIN");
        client.leaveDirByKey(groupKey);
        ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        if (receiver != null) {
            receiver.send(0, Bundle.EMPTY);
        }
        GroupProviderHelper helper = new GroupProviderHelper();
        helper.deleteGroupAndFiles(groupKey, uin);
    }
}
