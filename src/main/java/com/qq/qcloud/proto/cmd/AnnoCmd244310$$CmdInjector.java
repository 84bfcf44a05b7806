/*
 * Sends a ClientLibReportMsgReq under the number 244310 and decodes its reply. sendCmd converts a
 * list of request-side TypeFileInfo objects into message objects and attaches an optional DirInfo.
 * It then nests the body in ReqMsgBody and MsgBody, serializes it and sends it asynchronously when
 * a reply handler is given, synchronously otherwise. decodeRspBody parses reply bytes and returns
 * the ClientLibReportMsgRsp_body field, or null on any failure.
 */
package com.qq.qcloud.proto.cmd;

import app.channel.CmdChannel;
import cmd.ProtoCallback;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.proto.helper.SendPackageUtil;
import com.qq.qcloud.utils.Logger;

public class AnnoCmd244310$$CmdInjector implements CmdInjector {

	@Override
	public Object sendCmd(final ProtoCallback replyHandler, ExtReqHead.ExtHeadField extHeadField, Object... args) throws ProtoException {		
		VelneliaClient.ClientLibReportMsgReq body = new VelneliaClient.ClientLibReportMsgReq();

		// Fewer than two arguments returns null without sending, since args[0] and args[1] are
		// both read.
		if (args.length < 2) {
			return null;
		}

		// A null list leaves this empty, and the empty list is still set on the body; a list of
		// three entries yields three message entries in the same order.
		java.util.ArrayList<VelneliaClient.TypeFileInfo> typefileinfo = new java.util.ArrayList<VelneliaClient.TypeFileInfo>();
        if ((java.util.List<QQDiskReqArg.TypeFileInfo>)args[0] != null) {
        	for (int i = 0; i < ((java.util.List<QQDiskReqArg.TypeFileInfo>)args[0]).size(); ++i) {
        		VelneliaClient.TypeFileInfo t = new VelneliaClient.TypeFileInfo();
        		// Each element is dereferenced, so the list must not contain null elements.
        		QQDiskReqArg.TypeFileInfo v = ((java.util.List<QQDiskReqArg.TypeFileInfo>)args[0]).get(i);
	            t.lib_id.set(v.lib_id);
	            t.total_count.set(v.total_count);
	            // lib_id and total_count are copied for every entry, but type_file_version only
	            // when present, so a missing version stays unset instead of being set to null.
	            if (v.type_file_version != null) {
	            	t.type_file_version.set(v.type_file_version);
	            }
	            typefileinfo.add(t);
        	}
        }
        body.type_file_infos.set(typefileinfo);

        // args[1] is already a message-side DirInfo and is attached as is, only when non-null.
        if ((VelneliaClient.DirInfo)args[1] != null) {
            body.dir_info.set((VelneliaClient.DirInfo)args[1]);
        }

		VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
		VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
		reqMsgBody.ClientLibReportMsgReq_body.set(body);

		SendPackageUtil.wrapperExtHead(244310, reqMsgBody);
		msgBody.ReqMsg_body = reqMsgBody;

		if (msgBody == null) {
			throw new ProtoException(100006,
									 null,
									 "msgBody can't be null");
		}

		msgBody.ReqMsg_body.setHasFlag(true);
		msgBody.setHasFlag(true);
		byte[] requestData = msgBody.toByteArray();

		// A non-null handler makes the call asynchronous and returns null; otherwise sendSync's
		// result is returned.
		if (replyHandler != null) {
			CmdChannel.getInstance().sendWithInjectorAsync(244310, requestData, this, replyHandler);
			return null;
		} else {
			return CmdChannel.getInstance().sendSync(244310, requestData, this);
		}
	}

	@Override
	public Object decodeRspBody(Object... args) {			
		if (args.length <= 0) {
			return null;
		}

		VelneliaClient.MsgBody mMsgBody = null;
		try {
			// A wrong argument type fails the cast inside the try and is logged and returned as
			// null.
			mMsgBody = new VelneliaClient.MsgBody().mergeFrom((byte[])args[0]);
		} catch (Exception ex) {
			Logger.e("AnnoCmd244310$$CmdInjector", "decode Rsp Body failed.", ex);
			return null;
		}

		VelneliaClient.RspMsgBody rspMsgBody = mMsgBody.RspMsg_body.get();
		if (rspMsgBody == null) {
			Logger.e("AnnoCmd244310$$CmdInjector", "rspMsgBody is null.");
			return null;
		}

		return rspMsgBody.ClientLibReportMsgRsp_body;
	}
}
