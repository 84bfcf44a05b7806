/*
 * Sends the given notice ids in one batch-delete request and reports the outcome through the
 * ResultDispatcher taken from params. An error reports 1 with the error code and message, and
 * success reports 0 with an empty PackMap. The fields are set on each execute and read later by
 * the asynchronous callbacks.
 */
package app.team2;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import java.util.List;

import app.action.Action;
import app.action.ResultDispatcher;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class NoticeDeleteAction implements Action {
    public List<String> noticeIds;
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap params) throws ProtoException {
        // Unchecked cast. The list goes into the request as it is, so an empty list or duplicate
        // ids reach the server unchanged.
        noticeIds = (List<String>) params.get("com.qq.qcloud.EXTRA_TEAM_NOTICE_ID_LIST");
        callback = (ResultDispatcher) params.get("com.qq.qcloud.extra.CALLBACK");
        QQDiskReqArg.VelneliaBatchDelNoticeItemMsgReq_Arg arg = new QQDiskReqArg.VelneliaBatchDelNoticeItemMsgReq_Arg();
        arg.notice_id_list = noticeIds;
        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.VelneliaDelNoticeItemMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaDelNoticeItemMsgRsp data) {
                PackMap result = new PackMap();
                result.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                result.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                // The dispatcher is called without a null check, so the caller must supply one.
                callback.callback(1, result);
            }

            @Override
            public void onSuccess(VelneliaClient.VelneliaDelNoticeItemMsgRsp data, CmdContext.CallbackInfo callbackInfo) {
                PackMap result = new PackMap();
                callback.callback(0, result);
            }
        });
    }
}
