/*
 * Sends command 28461 with an empty SafeBoxGetSafeStrategyMsgReq and decodes the
 * SafeBoxGetSafeStrategyMsgRsp_body field from the reply. Decoding follows the same
 * null-on-failure steps as the other injectors.
 */
package com.qq.qcloud.proto.cmd;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.VelneliaClient.MsgBody;
import com.qq.qcloud.proto.VelneliaClient.ReqMsgBody;
import com.qq.qcloud.proto.VelneliaClient.RspMsgBody;
import com.qq.qcloud.proto.VelneliaClient.SafeBoxGetSafeStrategyMsgReq;
import com.qq.qcloud.proto.cmd.ExtReqHead.ExtHeadField;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.SendPackageUtil;
import com.qq.qcloud.utils.LogUtils;

import cmd.ProtoCallback;

import app.channel.CmdChannel;

public class AnnoCmd28461$$CmdInjector implements CmdInjector {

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
			LogUtils.logErrorThrowable("AnnoCmd28461$$CmdInjector", "decode Rsp Body failed.", e);
			return null;
		}

		RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
		if (rspMsgBody == null) {
			LogUtils.logWarn("AnnoCmd28461$$CmdInjector", "rspMsgBody is null.");
			return null;
		}
		// Returns the field object itself; a parse failure or a missing RspMsg_body gives null
		// instead.
		return rspMsgBody.SafeBoxGetSafeStrategyMsgRsp_body;
	}

	@Override
	public Object sendCmd(ProtoCallback callback, ExtHeadField extHead, Object... args) throws ProtoException {
		// No argument is read and args length is not checked, so any args passed are ignored. The
		// request carries only the message envelope and the caller's ext head.
		SafeBoxGetSafeStrategyMsgReq reqBody = new SafeBoxGetSafeStrategyMsgReq();
		

		MsgBody msgBody = new MsgBody();
		ReqMsgBody reqMsgBody = new ReqMsgBody();
		
		reqMsgBody.SafeBoxGetSafeStrategyMsgReq_body.set(reqBody);
		
		// There is no getExtReqHead call, which matches the absence of @ExtHeadType on the 28461
		// action in AnnoMethodAction.
		SendPackageUtil.wrapperExtHead(28461, reqMsgBody, extHead);
		
		msgBody.ReqMsg_body = reqMsgBody;
		reqMsgBody.setHasFlag(true);
		msgBody.setHasFlag(true);
		
		byte[] cmdBody = msgBody.toByteArray();
		// A non-null callback means async send and a null return; otherwise sendSync's result is
		// returned.
		if (callback != null) {
			CmdChannel.getInstance().sendWithInjectorAsync(28461, cmdBody, this, callback);
			return null;
		} else {
			return CmdChannel.getInstance().sendSync(28461, cmdBody, this);
		}
	}

}
