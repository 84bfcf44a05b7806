/*
 * Sends a team-modify request that sets the share and preview watermark flags from params, with
 * the name, mail and phone fields set to empty strings. On success it fetches the team list again
 * with no listener. Both outcomes are only logged, and nothing is reported back to the caller.
 */
package app.team2;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.team.TeamManager;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class TeamModifyAction implements Action {

    @Override
    public void execute(PackMap params) throws ProtoException {
        QQDiskReqArg.VelneliaTeamModifyTeamReq_Arg arg = new QQDiskReqArg.VelneliaTeamModifyTeamReq_Arg();
        arg.mail_addr = "";
        arg.phone_number = "";
        arg.team_name = "";
        // Both flags are unboxed from Boolean, so each must be present in params or a
        // NullPointerException is thrown before the request is sent.
        arg.share_watermark_flag = (Boolean) params.get("com.qq.qcloud.WATER_MARK_SHARE");
        arg.view_watermark_flag = (Boolean) params.get("com.qq.qcloud.WATER_MARK_PREVIEW");
        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.VelneliaTeamModifyTeamMsgRsp>() {

            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaTeamModifyTeamMsgRsp data) {
                // Failures are logged and go no further, so the caller cannot tell them apart from
                // a request that is still running.
                LogUtils.logError("TeamModifyMsgAction", "errorCode = " + errorCode);
                LogUtils.logError("TeamModifyMsgAction", "errorMsg = " + errorMsg);
            }

            @Override
            public void onSuccess(VelneliaClient.VelneliaTeamModifyTeamMsgRsp data, CmdContext.CallbackInfo callbackInfo) {
                LogUtils.logError("TeamModifyMsgAction", "success");
                // Fetching the team list again is the only follow-up to success, and it runs with
                // a null listener.
                TeamManager.getInstance().fetchTeamList(VelneliaApplication.getInstance().getUin(), null);

            }
        });
    }

}
