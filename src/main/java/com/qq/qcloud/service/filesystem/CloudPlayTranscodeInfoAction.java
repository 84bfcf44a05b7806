/*
 * Reads the play arguments from the PackMap, sends one transcode-info request over the command
 * channel and waits for it, then hands the server's string back through the caller's
 * ResultReceiver with code 0 under the result key.
 */
package com.qq.qcloud.service.filesystem;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.Action;
import app.channel.CmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ByteStringUtil;
import com.tencent.mobileqq.pb.PBStringField;

/**
 * 查询云播放视频的转码信息，结果（服务器回的转码信息串）经 receiver 送回
 */
public class CloudPlayTranscodeInfoAction implements Action {

	@Override
	public void execute(PackMap params) throws ProtoException {
		//get arguments
		String pdirKey = (String) params.get("com.qq.qcloud.EXTRA_CLOUD_PLAY_PDIR_KEY");
		String fileId = (String) params.get("com.qq.qcloud.EXTRA_CLOUD_PLAY_FILE_ID");
		// The owner must be in the map: unboxing a missing Long throws a NullPointerException
		// before any request is sent.
		long fileOwner = (Long) params.get("com.qq.qcloud.EXTRA_CLOUD_PLAY_FILE_OWNER");
		Boolean needToTranscode = (Boolean) params.get("com.qq.qcloud.EXTRA_CLOUD_PLAY_NEED_TO_TRANSCODE");

		//request
		QQDiskReqArg.CloudPlayTranscodeInfoGetMsgReq_Arg arg = new QQDiskReqArg.CloudPlayTranscodeInfoGetMsgReq_Arg();
		arg.pdir_key = ByteStringUtil.fromString(pdirKey);
		arg.file_id = fileId;
		arg.file_owner = fileOwner;
		// A missing flag counts as false, so the server is not asked to transcode.
		arg.need_to_transcode = needToTranscode != null && needToTranscode;
		PBStringField rsp = CmdChannel.getInstance().sendArgSync(arg);

		//findback result
		ResultReceiver receiver = (ResultReceiver) params.get("com.qq.qcloud.extra.RECEIVER");
		// Without a receiver the answer is dropped; a null response is passed on as a null result
		// string.
		if (receiver != null) {
			Bundle data = new Bundle();
			data.putString("com.qq.qcloud.extra.RESULT", rsp == null ? null : rsp.get());
			receiver.send(0, data);
		}
	}
}
