/*
 * Asks the server for details of a list of group files. In the asynchronous callback it stores the
 * returned items in the local group store and forwards them, or the error code and message, to an
 * optional ResultReceiver under the server's result code. execute returns once the query is
 * issued, so the receiver hears later.
 */
package melnodex;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.action.WeakResultCallback;
import app.channel.ShareDirClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.provider.group.GroupProviderHelper;
import com.qq.qcloud.service.PackMap;

import java.util.ArrayList;
import java.util.List;

public class GroupFileNotifyAction implements Action {

    @Override
    public void execute(PackMap params) throws ProtoException {
        ShareDirClient client = new ShareDirClient();
        List notifyFileList = (List) params.get("com.qq.qcloud.EXTRA_NOTIFY_FILE_LIST");
        String groupKey = (String) params.get("com.qq.qcloud.EXTRA_GROUP_KEY");
        long groupOwnerUin = (Long) params.get("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN");
        long uin = (Long) params.get("com.qq.qcloud.extra.UIN");
        ResultReceiver rr = (ResultReceiver)params.get("com.qq.qcloud.extra.RECEIVER");
        // The callback is given this action as its target, but its body uses only the captured
        // locals, not the action.
        client.batchQueryFiles(notifyFileList, groupKey, groupOwnerUin, new WeakResultCallback<GroupFileNotifyAction>(this) {
            @Override
            public void onReceiveResult(GroupFileNotifyAction action, int resultCode, PackMap data) {
                Bundle bundle = new Bundle();
                if (resultCode == 0) {
                    ArrayList groupItems = (ArrayList) data.get("com.qq.qcloud.extra.RESULT");
                    GroupProviderHelper providerHelper = new GroupProviderHelper();
                    // Items are written locally before the receiver is told, so a listener
                    // reacting to code 0 finds them already stored.
                    providerHelper.insertFiles(groupKey, groupItems, uin);
                    bundle.putParcelableArrayList("com.qq.qcloud.extra.RESULT", groupItems);
                } else {
                    bundle.putString("com.qq.qcloud.extra.ERROR_MSG", (String)data.get("com.qq.qcloud.extra.ERROR_MSG"));
                    // The error code is unboxed from Integer, so a failure result without that
                    // entry throws instead of reaching the receiver.
                    bundle.putInt("com.qq.qcloud.extra.ERROR_CODE", (Integer) data.get("com.qq.qcloud.extra.ERROR_CODE"));
                }
                if (rr != null) {
                    rr.send(resultCode, bundle);
                }
            }
        });
    }
}
