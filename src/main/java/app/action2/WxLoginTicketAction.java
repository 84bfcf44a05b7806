/*
 * Fetches a login ticket for a WeChat-logged-in user by sending the stored openid and uin to the
 * server, saves the ticket and its key type in per-user preferences, and reports them through the
 * ResultDispatcher from the request map with code 0, or the error code and message with code 1.
 */
package app.action2;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.AssertUtil;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;

/**
 * 用微信openID和uin拉取票据
 */
public class WxLoginTicketAction implements Action {
	public final String actionName = "GetWxLoginTicketAction";
	public ResultDispatcher receiver = null;

	@Override
	public void execute(PackMap data) {
		try {
			// A failed cast is only logged and leaves receiver null, so the request still goes out
			// but nobody is called back.
			receiver = (ResultDispatcher) data.get("com.qq.qcloud.extra.RECEIVER");
		} catch (Exception e) {
			LogUtils.logError("GetWxLoginTicketAction", "jie xie chu cuo ");
		}
		// Non-WeChat logins return without sending a request or calling the receiver.
		if (!VelneliaApplication.getInstance().isWxLogin()) {
			// 若不是微信用户登录，直接返回
			return;
		}
		requestLoginTicket(receiver);
	}

	public final void requestLoginTicket(final ResultDispatcher receiver) {
		QQDiskReqArg.WxLoginTicketGetMsgReq_Arg arg = new QQDiskReqArg.WxLoginTicketGetMsgReq_Arg();
		VelneliaApplication velneliaApplication = VelneliaApplication.getInstance();
		arg.openid = velneliaApplication.getLoginManager().getLoginInfo().getOpenId();
    	arg.uin = velneliaApplication.getLoginManager().getLoginInfo().getUin();
		LogUtils.logDebug("GetWxLoginTicketAction", "Uin=" + arg.uin + " Openid=" + arg.openid);
		CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.WxLoginTicketGetMsgRsp>() {
			@Override
			public void onSuccess(VelneliaClient.WxLoginTicketGetMsgRsp rsp, CmdContext.CallbackInfo info) {
				// The ticket arrives as bytes and is turned into a string once, so the preference
				// and the callback carry the same value.
				String ticket = AssertUtil.bytesToString(rsp.ticket.b().f());
				// Key type is saved as its decimal string here but passed raw in the callback map.
				PreferenceUtil.setUserString("set_wx_login_ticket_type", String.valueOf(rsp.key_type.b()));
				PreferenceUtil.setUserString("set_wx_login_ticket", ticket);
				if (receiver != null) {
					PackMap libData = new PackMap();
					libData.put("com.qq.qcloud.userconfig.TICKET_TYPE", rsp.key_type.b());
					libData.put("com.qq.qcloud.userconfig.WX_LOGIN_TICKET", ticket);
					receiver.callback(0, libData);
				}
			}

			@Override
			public void onError(final int errCode, String errMsg, VelneliaClient.WxLoginTicketGetMsgRsp rsp) {
				LogUtils.logError("GetWxLoginTicketAction", "ErrorCode:" + errCode + " errorMsg:" + errMsg);
				if (receiver != null) {
					PackMap libData = new PackMap();
					libData.put("com.qq.qcloud.extra.ERROR_MSG", errMsg);
					libData.put("com.qq.qcloud.extra.ERROR_CODE", errCode);
					receiver.callback(1, libData);
				}
			}
		});
	}
}
