/*
 * Fetches one group by key from the server and passes the Group to the optional ResultReceiver
 * under the RESULT key with code 0. It then writes the Group over the cached row through
 * updateGroup. A ProtoException from getDir skips both steps.
 */
package app.group.handler;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.ShareDirClient;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.group.GroupProviderHelper;
import com.qq.qcloud.service.PackMap;

public class GetGroupHandler implements Action {
    @Override
    public void execute(PackMap data) throws ProtoException {
        ShareDirClient client = new ShareDirClient();
        String groupKey = (String) data.get("com.qq.qcloud.EXTRA_GROUP_KEY");
        Group group = client.getDir(groupKey);
        ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.qq.qcloud.extra.RESULT", group);
            receiver.send(0, bundle);
        }
        GroupProviderHelper helper = new GroupProviderHelper();
        // The row is matched by the requested groupKey, not by a key read from the returned Group.
        helper.updateGroup(groupKey,group);
    }
}
