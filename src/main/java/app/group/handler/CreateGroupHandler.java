/*
 * Creates a shared group directory on the server and mirrors it locally. execute reads the name
 * and owner uin from the PackMap and calls ShareDirClient.createDir, which returns a Group. It
 * then hands that Group to the optional ResultReceiver with code 0, and only after that inserts it
 * through GroupProviderHelper.
 */
package app.group.handler;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.ShareDirClient;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.provider.group.GroupProviderHelper;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

public class CreateGroupHandler implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        ShareDirClient client = new ShareDirClient();
        String groupName = (String) data.get("com.qq.qcloud.EXTRA_GROUP_NAME");
        long groupOwnerUin = (long) data.get("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN");
        // A ProtoException from createDir propagates out of execute, so on failure neither the
        // receiver nor the local insert runs.
        Group group = client.createDir(groupName, "", groupOwnerUin);
        ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.qq.qcloud.extra.RESULT", group);
            receiver.send(0, bundle);
        }
        GroupProviderHelper helper = new GroupProviderHelper();
        helper.insertGroup(group, groupOwnerUin);
    }
}
