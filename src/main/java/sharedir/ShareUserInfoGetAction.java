/*
 * Fetches one share-directory user's info from the server asynchronously and passes the outcome to
 * the ResultDispatcher taken from the extras. On error it sends code 1 with the message and code.
 * On success it sends code 0 with the user converted from the response. execute returns before the
 * reply arrives.
 */
package sharedir;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import share3.ShareOwner;
import share3.ShareUser;

/**
 * 拉取组内用户信息
 */
public class ShareUserInfoGetAction implements Action {
    /**
     * Both fields are read later by the async callback, so calling execute again on the same
     * instance before the reply replaces the dispatcher that reply goes to.
     */
    public ShareOwner shareOwner;
    public ResultDispatcher callback;

    public ShareUserInfoGetAction() {
    }

    @Override
    public void execute(PackMap extras) throws ProtoException {
        // Cast or setup failures are logged and swallowed, and no callback fires for them.
        try {
            shareOwner = (ShareOwner) extras.get("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER");
            callback = (ResultDispatcher) extras.get("com.qq.qcloud.extra.CALLBACK");
            fetchUserInfo();
        } catch (Exception error) {
            LogUtils.logErrorThrowable("GetShareUserInfoAction", "GetShareDirFeedList error", error);
        }
    }

    public final void fetchUserInfo() {
        QQDiskReqArg.ShareDirUserInfoGetMsgReq_Arg arg = new QQDiskReqArg.ShareDirUserInfoGetMsgReq_Arg();
        arg.owner = shareOwner;
        // Returns at once; onError or onSuccess runs when the server replies.
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirUserInfoGetMsgRsp>() {
            @Override
            public void onError(int error_code, String msg, VelneliaClient.ShareDirUserInfoGetMsgRsp message) {
                PackMap bundle = new PackMap();
                bundle.put("com.qq.qcloud.extra.ERROR_MSG", msg);
                bundle.put("com.qq.qcloud.extra.ERROR_CODE", error_code);
                // With no dispatcher, the error is dropped without any notice.
                if (callback != null) {
                    callback.callback(1, bundle);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.ShareDirUserInfoGetMsgRsp message, CmdContext.CallbackInfo crop_arg) {
                if (callback != null) {
                    PackMap bundle = new PackMap();
                    // The response's share_dir_user is converted to a ShareUser before being
                    // handed back.
                    bundle.put("com.qq.qcloud.EXTRA_SHARE_SHARE_DIR_USER", ShareUser.fromProto(message.share_dir_user.get()));
                    callback.callback(0, bundle);
                }
            }
        });
    }
}
