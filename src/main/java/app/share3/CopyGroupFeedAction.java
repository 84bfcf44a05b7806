/*
 * Copies a group share feed into a destination directory given by parent and grandparent directory
 * keys. execute fills the fields from the PackMap, and sendCopyToVelnelia turns them into an
 * asynchronous request. Its handlers report through the stored dispatcher: code 1 with the error
 * message and code on failure, or code 0 with an empty PackMap on success.
 */
package app.share3;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StringUtil;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import share3.ShareOwner;

public class CopyGroupFeedAction implements Action {
    public String feedId;
    public String parentDirKey;
    public String grandpaDirKey;
    public ShareOwner owner;
    public ResultDispatcher callback;
    @Override
    public void execute(PackMap inParam) throws ProtoException {
        // A wrong type under any key is logged here, and the dispatcher is not called.
        try {
            feedId = (String) inParam.get("com.qq.qcloud.EXTRA_SHARE_FEED_ID");
            parentDirKey = (String) inParam.get("com.qq.qcloud.EXTRA_DST_PARENT_DIR_KEY");
            grandpaDirKey = (String) inParam.get("com.qq.qcloud.EXTRA_DST_GRANDPA_DIR_KEY");
            owner = (ShareOwner) inParam.get("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER");
            callback = (ResultDispatcher) inParam.get("com.qq.qcloud.extra.CALLBACK");
            sendCopyToVelnelia();
        } catch (Exception e) {
            LogUtils.logErrorThrowable("CopyGroupFeed2WeiyunAction", "DeleteShareFeedComment error", e);
        }
    }

    public final void sendCopyToVelnelia () {

        QQDiskReqArg.ShareDirFeedCopy2VelneliaMsgReq_Arg arg = new QQDiskReqArg.ShareDirFeedCopy2VelneliaMsgReq_Arg();
        arg.feedid = feedId;
        // Both directory keys are passed through StringUtil.convertKey, not sent as read from the
        // input.
        arg.dstPdirKey = StringUtil.convertKey(parentDirKey);
        arg.dstPpdirKey = StringUtil.convertKey(grandpaDirKey);
        arg.owner = owner;

        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirFeedCopyToVelneliaMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.ShareDirFeedCopyToVelneliaMsgRsp rsp) {
                PackMap outPh = new PackMap();
                outPh.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                outPh.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                // The dispatcher may be absent. In that case a failure is dropped after the map is
                // built.
                if (callback != null) {
                    callback.callback(1, outPh);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.ShareDirFeedCopyToVelneliaMsgRsp rsp, CmdContext.CallbackInfo ci) {
                // The success response carries no data for the caller, so the empty map only
                // signals completion.
                if (callback != null) {
                    PackMap outPh = new PackMap();
                    callback.callback(0, outPh);
                }
            }
        });
    }
}
