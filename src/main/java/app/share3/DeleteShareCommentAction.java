/*
 * Deletes one comment from a share feed. execute reads the feed id, comment id, owner and callback
 * from the PackMap, and sendDeleteComment sends the delete request asynchronously. On success the
 * callback receives code 0 with the comment and feed ids echoed back, so the caller knows which
 * entry went away. On failure it receives code 1 with the error message and code.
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

public class DeleteShareCommentAction implements Action {
    public String feedId;
    public String commentId;
    public ShareOwner owner;
    public WeakResultCallback callback;

    @Override
    public void execute(PackMap inParam) throws ProtoException {
        // A bad cast is logged and ends the action, with no callback call.
        try {
            feedId = (String) inParam.get("com.qq.qcloud.EXTRA_SHARE_FEED_ID");
            commentId = (String) inParam.get("com.qq.qcloud.EXTRA_SHARE_COMMENT_ID");
            owner = (ShareOwner) inParam.get("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER");
            callback = (WeakResultCallback) inParam.get("com.qq.qcloud.extra.CALLBACK");
            sendDeleteComment();
        } catch (Exception e) {
            LogUtils.logErrorThrowable("DeleteShareFeedComment", "DeleteShareFeedComment error", e);
        }
    }

    public final void sendDeleteComment () {

        QQDiskReqArg.ShareDirFeedDeleteCommentMsgReq_Arg arg = new QQDiskReqArg.ShareDirFeedDeleteCommentMsgReq_Arg();
        arg.feedid = feedId;
        arg.comment_id = commentId;
        arg.owner = owner;

        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirFeedDeleteCommentMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.ShareDirFeedDeleteCommentMsgRsp rsp) {
                PackMap outPh = new PackMap();
                outPh.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                outPh.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                if (callback != null) {
                    callback.callback(1, outPh);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.ShareDirFeedDeleteCommentMsgRsp rsp, CmdContext.CallbackInfo ci) {
                if (callback != null) {
                    PackMap outPh = new PackMap();
                    // Both ids come from this action's fields, not from the response, so they are
                    // the values that were sent.
                    outPh.put("com.qq.qcloud.EXTRA_SHARE_COMMENT_ID", commentId);
                    outPh.put("com.qq.qcloud.EXTRA_SHARE_FEED_ID", feedId);
                    callback.callback(0, outPh);
                }
            }
        });
    }
}
