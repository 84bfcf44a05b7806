/*
 * Asks the server for the nickname of the current account and passes it to the ResultDispatcher
 * under RECEIVER. The request lists only the app's own uin, and a reply is accepted only when its
 * first entry carries that same uin. Success returns NICKNAME with code 0; an error returns code 1
 * with the message and code. An empty list or a mismatched uin is only logged, and the receiver is
 * not called at all.
 */
package app.action2;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GetNickNameAction implements Action {
    public final String tag = "GetNickNameAction";
    public ResultDispatcher receiver = null;


    @Override
    public void execute(PackMap params) {
        // If the lookup or cast fails, the error is logged and receiver stays null, yet the
        // request is still sent and its answer is then discarded.
        try {
            receiver = (ResultDispatcher) params.get("com.qq.qcloud.extra.RECEIVER");
        } catch (Exception e) {
            LogUtils.logError(tag, "jie xie chu cuo ");
        }
        requestNickname(receiver);
    }

    /**
     * The parameter shadows the field, and the anonymous callback captures this final parameter,
     * so later changes to the field do not affect the reply.
     */
    public final void requestNickname(final ResultDispatcher receiver) {
        QQDiskReqArg.OidbGetFriendsInfoAndRecordNameReq_Arg arg = new QQDiskReqArg.OidbGetFriendsInfoAndRecordNameReq_Arg();
        arg.setOp(0);
        List<Long> uinList = new ArrayList<>();
        uinList.add(VelneliaApplication.getInstance().getUin());
        arg.setFriendUinList(uinList);

        CmdChannel.getInstance().sendArgAsync(arg,
                new ProtoCallback<VelneliaClient.OidbGetFriendsInfoAndRecordNameRsp>() {

                    @Override
                    public void onError(int errorCode, String errorMsg, VelneliaClient.OidbGetFriendsInfoAndRecordNameRsp rsp) {
                        LogUtils.logError(tag, "Get user nick failed, errorCode:" + errorCode);
                        PackMap result = new PackMap();
                        result.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                        result.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                        if (receiver != null) {
                            receiver.callback(1, result);
                        }
                    }

                    @Override
                    public void onSuccess(VelneliaClient.OidbGetFriendsInfoAndRecordNameRsp rsp, CmdContext.CallbackInfo info) {

                        List<VelneliaClient.FriendSimpleInfo> infoList = rsp.friend_simple_info_list.e();

                        if (infoList.size() <= 0) {
                            LogUtils.logError(tag, "Can not get the user nick, get a null info list!");
                            return;
                        }

                        // Only the first entry is checked. getUin is read again when the reply
                        // arrives, so if it now differs from the entry's uin, the reply is
                        // dropped.
                        long responseUin = infoList.get(0).friend_uin.b();
                        long requestUin = VelneliaApplication.getInstance().getUin();
                        if (responseUin != requestUin) {
                            LogUtils.logError(tag, "Get the wrong nick, return uin:" + responseUin + ", but the request uin:" + requestUin);
                            return;
                        }

                        PackMap result = new PackMap();
                        result.put("com.qq.qcloud.userconfig.NICKNAME", infoList.get(0).nick_name.b());

                        if (receiver != null) {
                            receiver.callback(0, result);
                        }
                    }
                });
    }

}
