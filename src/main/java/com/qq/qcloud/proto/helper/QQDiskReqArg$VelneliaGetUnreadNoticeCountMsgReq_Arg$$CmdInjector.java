/*
 * Sends an unread notice count request, which has no fields of its own, so only the extension head
 * varies between calls. decodeRspBody pulls the count response out of the reply bytes. Whether
 * delivery is sync or async depends on whether a callback is supplied.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$VelneliaGetUnreadNoticeCountMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... params) {
        if (params.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody rspBody = null;
        try {
            // Parse failures are logged with the exception and mapped to null.
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) params[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaGetUnreadNoticeCountMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }

        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        // Only the unread count response field is returned; a missing response wrapper is logged
        // and returns null.
        if(rspMsgBody != null){
            return rspMsgBody.VelneliaGetUnreadNoticeCountMsgRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$VelneliaGetUnreadNoticeCountMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
            return null;
        }
    }

    @Override
    public Object sendCmd(ProtoCallback protoCallback, ExtReqHead.ExtHeadField handler, Object... params) throws ProtoException {
        if (params.length <= 0) {
            return null;
        }

        // Here the arg supplies only header data: extReqHead, extReqType and getCmd().
        QQDiskReqArg.VelneliaGetUnreadNoticeCountMsgReq_Arg req_arg = (QQDiskReqArg.VelneliaGetUnreadNoticeCountMsgReq_Arg) params[0];
        // Left empty, since this request carries no parameters.
        VelneliaClient.VelneliaGetUnreadNoticeCountMsgReq req_body = new VelneliaClient.VelneliaGetUnreadNoticeCountMsgReq();

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaGetUnreadNoticeCountMsgReq_body.set(req_body);
        if (req_arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(req_arg.extReqHead);
        }
        if (req_arg.extReqType != 0) {
            // Overrides the head copied above when extReqType is nonzero; type 0 keeps the
            // caller's head.
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(req_arg.extReqType, reqMsgBody));
        }
        SendPackageUtil.wrapperExtHead(req_arg.getCmd(),reqMsgBody);
        msgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);

        byte[] data = msgBody.toByteArray();
        // With a callback, returns null immediately; without one, blocks and returns the channel's
        // result.
        if (protoCallback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(req_arg, data, this, protoCallback);
            return null;
        } else {
            return CmdChannel.getInstance().sendArgSyncWithInjector(req_arg, data, this);
        }
    }
}
