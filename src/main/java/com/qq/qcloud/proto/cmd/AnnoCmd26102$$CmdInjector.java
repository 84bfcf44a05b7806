/*
 * Sends a LibGetUserInfoMsgReq carrying two boolean flags under the number 26102 and decodes its
 * reply. sendCmd nests the body in ReqMsgBody and MsgBody, serializes it and either sends it
 * asynchronously with the handler or synchronously, returning the channel's result. decodeRspBody
 * parses reply bytes and returns the LibGetUserInfoMsgRsp_body field, or null on failure.
 */
package com.qq.qcloud.proto.cmd;

import app.channel.CmdChannel;
import cmd.ProtoCallback;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.SendPackageUtil;
import com.qq.qcloud.utils.Logger;

public class AnnoCmd26102$$CmdInjector implements CmdInjector {

	@Override
	public Object sendCmd(final ProtoCallback replyHandler, ExtReqHead.ExtHeadField extHeadField, Object... args) throws ProtoException {		
		VelneliaClient.LibGetUserInfoMsgReq body = new VelneliaClient.LibGetUserInfoMsgReq();

		// With fewer than two arguments nothing is sent and null is returned.
		if (args.length < 2) {
			return null;
		}

        // args[0] sets get_type_space and args[1] sets get_space; each must be a Boolean or the
        // cast throws ClassCastException.
        body.get_type_space.set((Boolean)args[0]);

        body.get_space.set((Boolean)args[1]);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
		reqMsgBody.LibGetUserInfoMsgReq_body.set(body);

		SendPackageUtil.wrapperExtHead(26102, reqMsgBody);
		msgBody.ReqMsg_body = reqMsgBody;

		if (msgBody == null) {
			throw new ProtoException(100006,
									 null,
									 "msgBody can't be null");
		}

		msgBody.ReqMsg_body.setHasFlag(true);
		msgBody.setHasFlag(true);
		byte[] requestData = msgBody.toByteArray();

		// Asynchronous when a handler is given, returning null; synchronous otherwise.
		if (replyHandler != null) {
			CmdChannel.getInstance().sendWithInjectorAsync(26102, requestData, this, replyHandler);
			return null;
		} else {
			return CmdChannel.getInstance().sendSync(26102, requestData, this);
		}
	}

	@Override
	public Object decodeRspBody(Object... args) {			
		if (args.length <= 0) {
			return null;
		}

		VelneliaClient.MsgBody mMsgBody = null;
		try {
			// Cast and parse errors are both caught below, logged, and reported as null.
			mMsgBody = new VelneliaClient.MsgBody().mergeFrom((byte[])args[0]);
		} catch (Exception ex) {
			Logger.e("AnnoCmd26102$$CmdInjector", "decode Rsp Body failed.", ex);
			return null;
		}

		VelneliaClient.RspMsgBody rspMsgBody = mMsgBody.RspMsg_body.get();
		if (rspMsgBody == null) {
			Logger.e("AnnoCmd26102$$CmdInjector", "rspMsgBody is null.");
			return null;
		}

		return rspMsgBody.LibGetUserInfoMsgRsp_body;
	}
}
