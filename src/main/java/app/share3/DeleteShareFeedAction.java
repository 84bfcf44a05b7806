/*
 * Deletes a whole share feed. execute reads the feed id, owner and callback from the PackMap, and
 * sendDelete issues the request asynchronously. The callback gets code 0 with the feed id on
 * success, or code 1 with the error message and code on failure. It is skipped when null.
 */
package app.share3;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.WeakResultCallback;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import share3.ShareOwner;

public class DeleteShareFeedAction implements Action {
    public String feedId;
    public ShareOwner owner;
    public WeakResultCallback callback;

    @Override
    public void execute(PackMap inParam) throws ProtoException {
        // Failures while reading the inputs are only logged, and no request is sent.
        try {
            feedId = (String) inParam.get("com.qq.qcloud.EXTRA_SHARE_FEED_ID");
            owner = (ShareOwner) inParam.get("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER");
            callback = (WeakResultCallback) inParam.get("com.qq.qcloud.extra.CALLBACK");
            sendDelete();
        } catch (Exception e) {
            LogUtils.logErrorThrowable("DeleteShareFeed", "DeleteShareFeed error", e);
        }
    }

    public final void sendDelete () {

        QQDiskReqArg.ShareDirFeedDeleteMsgReq_Arg arg = new QQDiskReqArg.ShareDirFeedDeleteMsgReq_Arg();
        arg.feedid = feedId;
        arg.owner = owner;

        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirFeedDeleteMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.ShareDirFeedDeleteMsgRsp rsp) {
                PackMap outPh = new PackMap();
                outPh.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                outPh.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                // Code 1 signals failure here, as in the other share actions.
                if (callback != null) {
                    callback.callback(1, outPh);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.ShareDirFeedDeleteMsgRsp rsp, CmdContext.CallbackInfo ci) {
                if (callback != null) {
                    PackMap outPh = new PackMap();
                    // The feed id sent back is read from the field, so the caller can match the
                    // reply to the feed it asked to delete.
                    outPh.put("com.qq.qcloud.EXTRA_SHARE_FEED_ID", feedId);
                    callback.callback(0, outPh);
                }
            }
        });
    }
}
