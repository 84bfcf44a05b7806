/*
 * Queries the progress of a save session without blocking. execute() records the dispatcher, sends
 * the session key through AnnoCmdChannel and returns. The callback answers with code 0 plus status
 * and error message, or code 1 plus error code and message.
 */
package app.web.share;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.ResultDispatcher;

import cmd.CmdContext;
import cmd.ProtoCallback;

public class WebShareSaveProgressQueryAction implements Action {
	/**
	 * Shared with the callbacks, which read it when the response arrives; a null dispatcher means
	 * results are only logged.
	 */
	public ResultDispatcher callback;

	@Override
	public void execute(PackMap data) throws ProtoException {
		QQDiskReqArg.VelneliaShareSaveProgressQueryMsgReq_Arg arg = new QQDiskReqArg.VelneliaShareSaveProgressQueryMsgReq_Arg();
		arg.save_session_key = (String) data.get("com.qq.qcloud.EXTRA_WEB_DOWNLOAD_SAVE_PROGRESS_SESSION_KEY");
		callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
		AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.VelneliaShareSaveProgressQueryMsgRsp>() {
			@Override 
			public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaShareSaveProgressQueryMsgRsp rsp) {
				PackMap map = new PackMap();
				map.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
				map.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
				if (callback != null) {
					callback.callback(1, map);
				}
				LogUtils.logError("VelneliaShareSaveProgressQueryAction",
						"web_download VelneliaShareSaveProgressQueryMsgRsp errorCode:" + errorCode + "     errorMsg = " + errorMsg);
			}

			@Override
			public void onSuccess(VelneliaClient.VelneliaShareSaveProgressQueryMsgRsp rsp, CmdContext.CallbackInfo info) {
				// Status and error message are taken from the response fields and put under the
				// save-progress keys; the error message is included even on success.
				int status = rsp.status.b();
				LogUtils.logError("VelneliaShareSaveProgressQueryAction", "web_download VelneliaShareSaveProgressQueryMsgRsp status:" + status);
				PackMap map = new PackMap();
				map.put("com.qq.qcloud.EXTRA_WEB_DOWNLOAD_SAVE_PROGRESS_STATUS", status);
                map.put("com.qq.qcloud.EXTRA_WEB_DOWNLOAD_SAVE_PROGRESS_ERROR_MSG", rsp.error_msg.b());
				if (callback != null) {
					callback.callback(0, map);
				}
			}
		});
	}
}
