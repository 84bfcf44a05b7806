/*
 * Sends a share directory's updated user info to the server asynchronously and reports the result
 * through the ResultReceiver from the extras. On error it sends code 1 with a Bundle holding the
 * message and code. On success it sends code 0 with a null bundle. execute returns before the
 * reply arrives.
 */
package sharedir;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import share3.ShareOwner;
import share3.ShareUser;

/**
 * 设置组内用户信息
 */
public class ShareUserInfoSetAction implements Action {
    public ShareOwner shareOwner;
    public ShareUser shareDirUser;
    /**
     * Read when the reply arrives, so running execute again on the same instance before then
     * redirects the earlier reply to the new receiver.
     */
    public ResultReceiver receiver;

    public ShareUserInfoSetAction() {
    }

    @Override
    public void execute(PackMap extras) throws ProtoException {
        // Cast or setup failures are logged and swallowed, so no result reaches the receiver in
        // that case.
        try {
            shareDirUser = (ShareUser) extras.get("com.qq.qcloud.EXTRA_SHARE_SHARE_DIR_USER");
            shareOwner = (ShareOwner) extras.get("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER");
            receiver = (ResultReceiver) extras.get("com.qq.qcloud.extra.RECEIVER");
            sendSetRequest();
        } catch (Exception error) {
            LogUtils.logErrorThrowable("GetShareUserInfoAction", "GetShareDirFeedList error", error);
        }
    }

    public final void sendSetRequest() {
        QQDiskReqArg.ShareDirUserInfoSetMsgReq_Arg arg = new QQDiskReqArg.ShareDirUserInfoSetMsgReq_Arg();
        arg.owner = shareOwner;
        arg.user = shareDirUser;
        // Returns at once; the callback below runs when the server replies.
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirUserInfoSetMsgRsp>() {
            @Override
            public void onError(int error_code, String msg, VelneliaClient.ShareDirUserInfoSetMsgRsp message) {
                // An Android Bundle is built here because ResultReceiver.send takes one.
                Bundle bundle = new Bundle();
                bundle.putString("com.qq.qcloud.extra.ERROR_MSG", msg);
                bundle.putInt("com.qq.qcloud.extra.ERROR_CODE", error_code);
                // Without a receiver, the failure is not reported anywhere beyond this callback.
                if (receiver != null) {
                    receiver.send(1, bundle);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.ShareDirUserInfoSetMsgRsp message, CmdContext.CallbackInfo crop_arg) {
                if (receiver != null) {
                    // Success carries no data, so receivers get a null bundle and must not read
                    // from it.
                    receiver.send(0, null);
                }
            }
        });
    }
}
