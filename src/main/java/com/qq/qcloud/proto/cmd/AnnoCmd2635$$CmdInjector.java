/*
 * Encodes and sends command 2635 and decodes its reply. It reads a dir key, a file id and an owner
 * by position, attaches an ext head of type 27 and then the caller's extHead, and sends
 * synchronously or asynchronously depending on the callback.
 */
package com.qq.qcloud.proto.cmd;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.VelneliaClient.DiskTencentDocsOpenMsgReq;
import com.qq.qcloud.proto.VelneliaClient.MsgBody;
import com.qq.qcloud.proto.VelneliaClient.ReqMsgBody;
import com.qq.qcloud.proto.VelneliaClient.RspMsgBody;
import com.qq.qcloud.proto.cmd.ExtReqHead.ExtHeadField;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.SendPackageUtil;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;

import cmd.ProtoCallback;

import app.channel.CmdChannel;

public class AnnoCmd2635$$CmdInjector implements CmdInjector {

	@Override
	public Object decodeRspBody(Object... args) {
		if (args.length <= 0) {
			return null;
		}
		MsgBody msgBody = null;
		try {
			byte[] rsp = (byte[]) args[0];
			msgBody = new VelneliaClient.MsgBody().mergeFrom(rsp);
		} catch (Exception e) {
			LogUtils.logErrorThrowable("AnnoCmd2635$$CmdInjector", "decode Rsp Body failed.", e);
			return null;
		}

		RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
		if (rspMsgBody == null) {
			LogUtils.logWarn("AnnoCmd2635$$CmdInjector", "rspMsgBody is null.");
			return null;
		}
		// Returns the response field object itself, not the result of get() on it.
		return rspMsgBody.DiskTencentDocsOpenMsgRsp_body;
	}

	@Override
	public Object sendCmd(ProtoCallback callback, ExtHeadField extHead, Object... args) throws ProtoException {
		DiskTencentDocsOpenMsgReq reqBody = new DiskTencentDocsOpenMsgReq();
		// The three positional args are parent dir key, file id and owner. With fewer, null is
		// returned and nothing is sent.
		if (args.length < 3) {
			return null;
		}
		{
			String argtemp = (String) args[0];
			if (argtemp != null) {
				reqBody.pdir_key.d(ByteStringUtil.toBytes(argtemp));
			}
		}
		{
			String argtemp = (String) args[1];
			if (argtemp != null) {
				// Unlike the dir key, file_id receives the String as is, with no ByteStringUtil
				// conversion.
				reqBody.file_id.d(argtemp);
			}
		}
		{
			// Casting an Object with (long) requires a Long: an Integer such as 5 throws
			// ClassCastException, and null throws NullPointerException.
			long argtemp = (long) args[2];
			reqBody.file_owner.d(argtemp);
		}

		MsgBody msgBody = new MsgBody();
		ReqMsgBody reqMsgBody = new ReqMsgBody();
		
		reqMsgBody.DiskTencentDocsOpenMsgReq_body.set(reqBody);
		// This is the same ext head type 27 as command 2634, matching the @ExtHeadType(27) on all
		// three 2635 actions in AnnoMethodAction.
		reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(27, reqMsgBody));
		SendPackageUtil.wrapperExtHead(2635, reqMsgBody, extHead);
		
		msgBody.ReqMsg_body = reqMsgBody;
		reqMsgBody.setHasFlag(true);
		msgBody.setHasFlag(true);
		
		byte[] cmdBody = msgBody.toByteArray();
		if (callback != null) {
			CmdChannel.getInstance().sendWithInjectorAsync(2635, cmdBody, this, callback);
			return null;
		} else {
			return CmdChannel.getInstance().sendSync(2635, cmdBody, this);
		}
	}

}
