/*
 * Adds a comment to a share feed. execute copies the feed id, comment text, reply target, owner
 * and callback out of the input PackMap into fields, and sendAddComment builds the add-comment
 * request from them and sends it asynchronously. The response handlers read the callback field
 * later, so the fields must be set before the send. Success reports code 0 with the new comment
 * id, and failure reports code 1 with the error message and code.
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
import share3.ShareReply;

public class AddShareCommentAction implements Action {
    public String feedId;
    public String comment;
    public ShareReply reply;
    public ShareOwner owner;
    public WeakResultCallback callback;

    @Override
    public void execute(PackMap inParam) throws ProtoException {
        // A wrong type under any key throws here, is only logged, and the callback is not called.
        try {
            feedId = (String) inParam.get("com.qq.qcloud.EXTRA_SHARE_FEED_ID");
            comment = (String) inParam.get("com.qq.qcloud.EXTRA_SHARE_COMMENT");
            reply = (ShareReply) inParam.get("com.qq.qcloud.EXTRA_SHARE_DIR_REPLY");
            owner = (ShareOwner) inParam.get("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER");
            callback = (WeakResultCallback) inParam.get("com.qq.qcloud.extra.CALLBACK");
            sendAddComment();
        } catch (Exception e) {
            LogUtils.logErrorThrowable("AddShareFeedComment", "GetShareDirFeedList error", e);
        }
    }

    public final void sendAddComment () {

        QQDiskReqArg.ShareDirFeedAddCommentMsgReq_Arg arg = new QQDiskReqArg.ShareDirFeedAddCommentMsgReq_Arg();
        arg.feedid = feedId;
        arg.comment = comment;
        arg.reply = reply;
        arg.owner = owner;

        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirFeedAddCommentMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.ShareDirFeedAddCommentMsgRsp rsp) {
                PackMap outPh = new PackMap();
                outPh.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                outPh.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                // Code 1 marks failure. The callback is optional, so a null one drops the result
                // without notice.
                if (callback != null) {
                    callback.callback(1, outPh);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.ShareDirFeedAddCommentMsgRsp rsp, CmdContext.CallbackInfo ci) {
                // The comment id is put into the map only when a callback exists to receive it.
                if (callback != null) {
                    PackMap outPh = new PackMap();
                    outPh.put("com.qq.qcloud.EXTRA_SHARE_COMMENT_ID", rsp.comment_id.b());
                    callback.callback(0, outPh);
                }
            }
        });
    }
}
