/*
 * Builds a cloud-play request for one file in a shared directory from values in a PackMap, sends
 * it asynchronously, and reports the outcome to a ResultReceiver. On success, the response's apply
 * message is converted into a bean and sent with result code 0 under the RESULT key. On error, the
 * error code and message are sent with result code 1. The receiver is kept in a field so the
 * anonymous callback can reach it after execute has returned.
 */
package com.qq.qcloud.service.filesystem;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import cmd.CmdContext;
import cmd.ProtoCallback;
import converter.CloudPlayApplyRspConverter;
import com.qq.qcloud.channel.model.disk.CloudPlayApplyMsgRspBean;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import share3.ShareOwner;
import com.qq.qcloud.utils.StringUtil;

public class CloudPlayShareAction implements Action {

	public ResultReceiver receiver;

	@Override
	public void execute(PackMap data) throws ProtoException {
		QQDiskReqArg.ShareDirFileCloudPlayMsgReq_Arg arg = new QQDiskReqArg.ShareDirFileCloudPlayMsgReq_Arg();
		String pdir_key = (String)data.get("com.qq.qcloud.EXTRA_CLOUD_PLAY_PDIR_KEY");
		String file_id = (String)data.get("com.qq.qcloud.EXTRA_CLOUD_PLAY_FILE_ID");
		// owner.toProto() is called without a check, so the PackMap must hold a ShareOwner under
		// this key or execute throws before anything is sent.
		ShareOwner owner = (ShareOwner)data.get("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER");
		arg.file_item.file_id.setValue(file_id);
		arg.file_item.pdir_key.setValue(StringUtil.toBytes(pdir_key));
		arg.owner.set(owner.toProto());
		// A null receiver is allowed: both callbacks check it and then drop the result.
		receiver = (ResultReceiver)data.get("com.qq.qcloud.extra.RECEIVER");

		AnnoCmdChannel.sendCmdAnnoAsyn(arg,new ProtoCallback<VelneliaClient.ShareDirFileCloudPlayMsgRsp>() {
			@Override
			public void onError(int errorCode, String errorMsg, VelneliaClient.ShareDirFileCloudPlayMsgRsp rsp) {
				Bundle b = new Bundle();
				b.putInt("com.qq.qcloud.extra.ERROR_CODE", errorCode);
				b.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
				// The Bundle is built even when no receiver will get it.
				if (receiver != null)
					receiver.send(1, b);
			}

			@Override
			public void onSuccess(VelneliaClient.ShareDirFileCloudPlayMsgRsp rsp, CmdContext.CallbackInfo callbackInfo) {
				CloudPlayApplyRspConverter converter = new CloudPlayApplyRspConverter();
				// The conversion runs before the receiver check, so it happens even when the
				// result is dropped.
				CloudPlayApplyMsgRspBean url = converter.convert(rsp.cloud_play_apply_msg_rsp.get());
				if (receiver != null) {

					Bundle b = new Bundle();
					b.putParcelable("com.qq.qcloud.extra.RESULT", url);
					receiver.send(0, b);

				}
			}
		});

	}
}
