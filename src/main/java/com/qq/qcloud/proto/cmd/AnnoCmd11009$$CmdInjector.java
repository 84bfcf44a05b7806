/*
 * Builds a PwdWxSetMsgReq from a string and a boolean argument, nests it in a ReqMsgBody inside a
 * MsgBody, serializes it and sends it through CmdChannel under the number 11009. The send is
 * asynchronous when a reply handler is given and synchronous otherwise. decodeRspBody parses reply
 * bytes back into a MsgBody and hands out its PwdWxSetMsgRsp_body.
 */
package com.qq.qcloud.proto.cmd;

import app.channel.CmdChannel;
import cmd.ProtoCallback;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.SendPackageUtil;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.ByteStringUtil;

public class AnnoCmd11009$$CmdInjector implements CmdInjector {

	@Override
	public Object sendCmd(final ProtoCallback replyHandler, ExtReqHead.ExtHeadField extHeadField, Object... args) throws ProtoException {		
		VelneliaClient.PwdWxSetMsgReq body = new VelneliaClient.PwdWxSetMsgReq();

		// Fewer than two arguments returns null without sending anything, because args[0] and
		// args[1] are both read below.
		if (args.length < 2) {
			return null;
		}

        // A null string leaves pwd_md5 unset rather than failing; casting null to String is legal.
        if ((String)args[0] != null) {
        	body.pwd_md5.set(ByteStringUtil.toByteString((String)args[0]));
        }

        // args[1] must be a Boolean, otherwise the cast throws ClassCastException.
        body.open_pwd.set((Boolean)args[1]);

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
		reqMsgBody.PwdWxSetMsgReq_body.set(body);

		SendPackageUtil.wrapperExtHead(11009, reqMsgBody);
		msgBody.ReqMsg_body = reqMsgBody;

		if (msgBody == null) {
			throw new ProtoException(100006,
									 null,
									 "msgBody can't be null");
		}

		msgBody.ReqMsg_body.setHasFlag(true);
		msgBody.setHasFlag(true);
		byte[] requestData = msgBody.toByteArray();

		// A non-null handler gets the reply later and null is returned at once; with no handler,
		// sendSync's result is returned directly.
		if (replyHandler != null) {
			CmdChannel.getInstance().sendWithInjectorAsync(11009, requestData, this, replyHandler);
			return null;
		} else {
			return CmdChannel.getInstance().sendSync(11009, requestData, this);
		}
	}

	@Override
	public Object decodeRspBody(Object... args) {			
		if (args.length <= 0) {
			return null;
		}

		VelneliaClient.MsgBody mMsgBody = null;
		try {
			// The byte[] cast sits inside the try, so a wrong argument type is logged and turned
			// into null like a parse failure.
			mMsgBody = new VelneliaClient.MsgBody().mergeFrom((byte[])args[0]);
		} catch (Exception ex) {
			Logger.e("AnnoCmd11009$$CmdInjector", "decode Rsp Body failed.", ex);
			return null;
		}

		VelneliaClient.RspMsgBody rspMsgBody = mMsgBody.RspMsg_body.get();
		if (rspMsgBody == null) {
			Logger.e("AnnoCmd11009$$CmdInjector", "rspMsgBody is null.");
			return null;
		}

		// Returns the field itself, not its get() value as done for RspMsg_body above.
		return rspMsgBody.PwdWxSetMsgRsp_body;
	}
}
