/*
 * Sends a process request for one notice with the given read flag. On success it stores the notice
 * returned by the server into TeamNoticeStore, starts an unread-count refresh and reports code 0
 * with an empty PackMap. Errors report code 1 with the error code and message. The fields carry
 * the inputs and the dispatcher into the asynchronous callbacks.
 */
package app.team2;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import java.util.ArrayList;

import app.action.Action;
import app.action.FileSystemServiceHelper;
import app.action.ResultDispatcher;
import app.data.TeamNoticeStore;
import notice.NoticeItemConverter;
import notice.NoticeItem;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class NoticeProcessAction implements Action {
    public String noticeId;
    public int readFlag;
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap params) throws ProtoException {
        noticeId = (String) params.get("com.qq.qcloud.EXTRA_TEAM_NOTICE_ID");
        // The read flag is unboxed from params, so it must be present. Its value is sent to the
        // server unchanged.
        readFlag = (int) params.get("com.qq.qcloud.EXTRA_TEAM_NOTICE_READ_FLAG");
        callback = (ResultDispatcher) params.get("com.qq.qcloud.extra.CALLBACK");
        QQDiskReqArg.VelneliaProcessNoticeItemMsgReq_Arg arg = new QQDiskReqArg.VelneliaProcessNoticeItemMsgReq_Arg();
        arg.notice_id = noticeId;
        arg.read_flag = readFlag;
        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.VelneliaProcessNoticeItemMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaProcessNoticeItemMsgRsp data) {
                PackMap result = new PackMap();
                result.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                result.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                // The dispatcher is used without a null check in both callbacks, so the caller
                // must supply one.
                callback.callback(1, result);
            }

            @Override
            public void onSuccess(VelneliaClient.VelneliaProcessNoticeItemMsgRsp data, CmdContext.CallbackInfo callbackInfo) {
                PackMap result = new PackMap();
                TeamNoticeStore store = new TeamNoticeStore();
                ArrayList<NoticeItem> noticeItems = new ArrayList<>();
                NoticeItemConverter converter = new NoticeItemConverter();
                // The server's copy of the notice is converted and inserted as a one-element list,
                // so the local store takes the state the response reports rather than the flag
                // that was sent.
                noticeItems.add(converter.convert(data.rsp_notice_item.get()));
                store.insertNotices(noticeItems, VelneliaApplication.getInstance().getUin(), VelneliaApplication.getInstance().getTeamId());
                // The refresh is started before the caller hears of success, and it passes no
                // callback.
                FileSystemServiceHelper.getTeamUnreadNoticeCount(null);
                callback.callback(0, result);
            }
        });
    }
}
