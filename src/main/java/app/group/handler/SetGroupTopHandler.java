/*
 * Sends a group's top flag to the server along with its key, parent dir key and owner uin. It then
 * reports code 0 with an empty Bundle to the optional ResultReceiver and stores the same flag on
 * the local group row. The flag and the uin are unboxed from the PackMap, so both must be present.
 * A ProtoException from setDirTop skips the receiver and the local update.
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

public class SetGroupTopHandler implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        ShareDirClient client = new ShareDirClient();
        String groupKey = (String) data.get("com.qq.qcloud.EXTRA_GROUP_KEY");
        boolean isTop = (boolean) data.get("com.qq.qcloud.EXTRA_GROUP_TOP_FLAG");
        String parentDirKey = (String) data.get("com.qq.qcloud.EXTRA_GROUP_PARENT_DIR_KEY");
        long ownerUin = (long) data.get("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN");
        client.setDirTop(groupKey, isTop, parentDirKey, ownerUin);
        ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        if (receiver != null) {
            receiver.send(0, Bundle.EMPTY);
        }
        GroupProviderHelper helper = new GroupProviderHelper();
        helper.updateGroupTopFlag(VelneliaApplication.getInstance().getContentResolver(), isTop, groupKey);
    }
}
