/*
 * Encodes and sends command 2634 and decodes its reply. Five positional args fill the create
 * request. An ext head of type 27 and then the caller's extHead are attached, and the serialized
 * MsgBody goes out synchronously or asynchronously depending on whether a callback was passed.
 */
package com.qq.qcloud.proto.cmd;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.VelneliaClient.DiskTencentDocsCreateMsgReq;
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

public class AnnoCmd2634$$CmdInjector implements CmdInjector {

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
			LogUtils.logErrorThrowable("AnnoCmd2634$$CmdInjector", "decode Rsp Body failed.", e);
			return null;
		}

		RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
		if (rspMsgBody == null) {
			LogUtils.logWarn("AnnoCmd2634$$CmdInjector", "rspMsgBody is null.");
			return null;
		}
		// Returns the response field object itself, not the result of get() on it; a parse failure
		// or a missing RspMsg_body gives null instead.
		return rspMsgBody.DiskTencentDocsCreateMsgRsp_body;
	}

	@Override
	public Object sendCmd(ProtoCallback callback, ExtHeadField extHead, Object... args) throws ProtoException {
		DiskTencentDocsCreateMsgReq reqBody = new DiskTencentDocsCreateMsgReq();
		// The five positional args are title, doc type, two dir keys and owner. With fewer, null
		// is returned and nothing is sent.
		if (args.length < 5) {
			return null;
		}
		{
			String argtemp = (String) args[0];
			if (argtemp != null) {
				reqBody.title.d(argtemp);
			}
		}
		{
			// Casting an Object with (int) unboxes an Integer, so null throws NullPointerException
			// and a Long such as 1L throws ClassCastException; neither is caught here.
			int argtemp = (int) args[1];
			reqBody.doc_type.d(argtemp);
		}
		{
			String argtemp = (String) args[2];
			if (argtemp != null) {
				// Both dir keys go through ByteStringUtil.toBytes, while the title is passed as a
				// String; a null key skips its call.
				reqBody.ppdir_key.d(ByteStringUtil.toBytes(argtemp));
			}
		}
		{
			String argtemp = (String) args[3];
			if (argtemp != null) {
				reqBody.pdir_key.d(ByteStringUtil.toBytes(argtemp));
			}
		}
		{
			long argtemp = (long) args[4];
			reqBody.file_owner.d(argtemp);
		}

		MsgBody msgBody = new MsgBody();
		ReqMsgBody reqMsgBody = new ReqMsgBody();
		
		reqMsgBody.DiskTencentDocsCreateMsgReq_body.set(reqBody);
		// Type 27 matches the @ExtHeadType(27) on the 2634 action in AnnoMethodAction.
		// getExtReqHead runs before wrapperExtHead, so the caller's extHead is applied after it.
		reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(27, reqMsgBody));
		SendPackageUtil.wrapperExtHead(2634, reqMsgBody, extHead);
		
		msgBody.ReqMsg_body = reqMsgBody;
		reqMsgBody.setHasFlag(true);
		msgBody.setHasFlag(true);
		
		byte[] cmdBody = msgBody.toByteArray();
		if (callback != null) {
			CmdChannel.getInstance().sendWithInjectorAsync(2634, cmdBody, this, callback);
			return null;
		} else {
			return CmdChannel.getInstance().sendSync(2634, cmdBody, this);
		}
	}

}
