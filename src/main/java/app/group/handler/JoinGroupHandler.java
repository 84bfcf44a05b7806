/*
 * Joins a group by key for an invite user name, asynchronously. joinDir takes a ProtoCallback, and
 * whichever callback fires forwards the outcome to the ResultReceiver. execute returns before the
 * server answers, declares no checked exception and writes nothing to the local provider.
 */
package app.group.handler;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.ShareDirClient;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.service.PackMap;

public class JoinGroupHandler implements Action {
    @Override
    public void execute(PackMap data) {
        final String groupKey = (String) data.get("com.qq.qcloud.EXTRA_GROUP_KEY");
        final String inviteUserName = (String) data.get("com.qq.qcloud.EXTRA_INVITE_USERNAME");

        // Captured as final so the anonymous callback can use it. It must be non-null, because
        // both callback paths call send without checking.
        final ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        new ShareDirClient().joinDir(groupKey, inviteUserName, new ProtoCallback<VelneliaClient.ShareDirDirJoinMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.ShareDirDirJoinMsgRsp rsp) {
                Bundle resultBundle = new Bundle();
                resultBundle.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                resultBundle.putInt("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                // Code 1 marks failure, and the Bundle carries the server's error code and
                // message.
                receiver.send(1, resultBundle);
            }

            @Override
            public void onSuccess(VelneliaClient.ShareDirDirJoinMsgRsp rsp, CmdContext.CallbackInfo info) {
                receiver.send(0, Bundle.EMPTY);
            }
        });
    }
}
