/*
 * Sends a join request for a shared directory to a list of friends and reports the outcome through
 * a ResultReceiver. execute copies the directory key, friend list, owner and receiver from the
 * PackMap into fields. sendJoinRequest then builds the request from those fields. Its async
 * callback sends code 1 with an error bundle on failure, or code 0 with no bundle on success.
 */
package share2;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.utils.LogUtils;

import java.util.List;

import app.action.Action;
import app.channel.CmdChannel;
import app.friend.FriendEntry;
import cmd.CmdContext;
import cmd.ProtoCallback;
import share3.ShareOwner;

public class InviteQqFriendTask implements Action {

    public String dirKey;
    public List<FriendEntry> uins;
    public ShareOwner owner;
    public ResultReceiver receiver;

    public final String taskName = "InvateQQFriend";

    @Override
    public void execute(PackMap map) {
        // A failed cast is only logged. The request is still sent with whatever fields were
        // assigned before the failure.
        try {
            dirKey = (String) map.get("com.qq.qcloud.EXTRA_SHARE_PARENT_DIR_KEY");
            uins = (List) map.get("com.qq.qcloud.EXTRA_SHARE_FRIEND_UIN_LIST");
            owner = (ShareOwner) map.get("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER");
            receiver = (ResultReceiver) map.get("com.qq.qcloud.extra.RECEIVER");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(taskName, "receiver is null ", e);
        }
        sendJoinRequest();
    }

    public final void sendJoinRequest() {
        QQDiskReqArg.ShareDirDirJoinMsgReq_Arg arg = new QQDiskReqArg.ShareDirDirJoinMsgReq_Arg();
        arg.dir_key = StringUtil.toBytes(dirKey);
        arg.owner = owner;
        arg.uins = uins;
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirDirJoinMsgRsp>() {
            @Override
            public void onError(int errCode, String errMsg, VelneliaClient.ShareDirDirJoinMsgRsp rsp) {
                // Without a receiver the outcome is dropped; on error, the message and code travel
                // in the bundle.
                if (null != receiver) {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.qq.qcloud.extra.ERROR_MSG", errMsg);
                    bundle.putInt("com.qq.qcloud.extra.ERROR_CODE", errCode);
                    receiver.send(1, bundle);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.ShareDirDirJoinMsgRsp rsp, CmdContext.CallbackInfo callbackInfo) {
                if(null != receiver){
                    receiver.send(0,null);
                }
            }
        });
    }
}
