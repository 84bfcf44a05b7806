/*
 * Asks the server for the team's unread and unprocessed notice counts and passes them to an
 * optional ResultDispatcher. On success it also posts a PendingNoticeEvent through EventCenter.
 * Error code 1 carries the error code and message, and success code 0 carries the two counts under
 * separate keys. The dispatcher is kept in a field so the asynchronous callbacks can read it.
 */
package app.team2;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import cmd.CmdContext;
import cmd.ProtoCallback;
import event.EventCenter;

public class UnreadNoticeCountAction implements Action {
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap params) throws ProtoException {
        // The dispatcher may be absent; both callbacks check for null before reporting.
        callback = (ResultDispatcher) params.get("com.qq.qcloud.extra.CALLBACK");
        QQDiskReqArg.VelneliaGetUnreadNoticeCountMsgReq_Arg arg = new QQDiskReqArg.VelneliaGetUnreadNoticeCountMsgReq_Arg();
        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.VelneliaGetUnreadNoticeCountMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaGetUnreadNoticeCountMsgRsp data) {
                PackMap result = new PackMap();
                result.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                result.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                if (callback != null) {
                    callback.callback(1, result);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.VelneliaGetUnreadNoticeCountMsgRsp data, CmdContext.CallbackInfo callbackInfo) {
                PackMap result = new PackMap();
                result.put("com.qq.qcloud.EXTRA_TEAM_NOTICE_UNREAD_NOTICE_COUNT", data.unread_notice_count.b());
                result.put("com.qq.qcloud.EXTRA_TEAM_NOTICE_UNPROCESSED_NOTICE_COUNT", data.unprocessed_notice_count.b());
                if (callback != null) {
                    callback.callback(0, result);
                }
                long unReadCount = data.unprocessed_notice_count.b();
                long unpro = data.unprocessed_notice_count.b();
                // The event is posted on every success, after the dispatcher, whether or not a
                // dispatcher was given.
                EventCenter.getInstance().post(new PendingNoticeEvent(unReadCount, unpro));
            }
        });
    }

    /**
     * Event that carries two notice counts to EventCenter subscribers. Both counts are set only in
     * the constructor.
     */
    public static class PendingNoticeEvent {
        public long pendingCount;
        public long pendingTotal;

        public PendingNoticeEvent(long pendingCount, long pendingTotal) {
            this.pendingCount = pendingCount;
            this.pendingTotal = pendingTotal;
        }
    }
}
