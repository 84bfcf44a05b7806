/*
 * Deletes a group directory on the server, using its key, parent dir key and owner uin. It then
 * tells the optional ResultReceiver (code 0, empty Bundle) and removes the group's row from the
 * local provider by key. A ProtoException from deleteDir propagates before either follow-up runs,
 * so the local copy is dropped only after the server call returns.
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

public class DeleteGroupHandler implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        ShareDirClient client = new ShareDirClient();
        String groupKey = (String) data.get("com.qq.qcloud.EXTRA_GROUP_KEY");
        String parentDirKey = (String) data.get("com.qq.qcloud.EXTRA_GROUP_PARENT_DIR_KEY");
        long ownerUin = (long) data.get("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN");
        client.deleteDir(groupKey,parentDirKey,ownerUin);
        ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        if (receiver != null) {
            receiver.send(0, Bundle.EMPTY);
        }
        GroupProviderHelper helper = new GroupProviderHelper();
        // Runs after the receiver is notified, so the caller hears of success before the local row
        // is gone.
        helper.deleteGroup(VelneliaApplication.getInstance().getContentResolver(), groupKey);
    }
}
