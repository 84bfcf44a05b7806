/*
 * Sends a LibGetUserInfoMsgReq that carries the argument's get_type_space and get_space values,
 * and decodes the matching LibGetUserInfoMsgRsp_body from reply bytes. The request is placed in a
 * ReqMsgBody, given any extension head from the argument, and passed through
 * SendPackageUtil.wrapperExtHead with the argument's cmd. The outer MsgBody is then serialized. A
 * non-null callback routes the bytes to the channel's async path and returns null. A null callback
 * uses the sync path and returns its result.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$LibGetUserInfoMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... bodies) throws ProtoException {
        // No bodies means no request is built, and null is returned. Extra elements past bodies[0]
        // are ignored.
        if (bodies.length <= 0) {
            return null;
        }
        QQDiskReqArg.LibGetUserInfoMsgReq_Arg arg = (QQDiskReqArg.LibGetUserInfoMsgReq_Arg) bodies[0];
        VelneliaClient.LibGetUserInfoMsgReq req = new VelneliaClient.LibGetUserInfoMsgReq();
        req.get_type_space.d(arg.get_type_space);
        req.get_space.d(arg.get_space);
        VelneliaClient.MsgBody reqBeBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody req_msg_body = new VelneliaClient.ReqMsgBody();
        req_msg_body.LibGetUserInfoMsgReq_body.set(req);
        if (arg.extReqHead != null) {
            req_msg_body.ext_req_head.set(arg.extReqHead);
        }
        // When extReqType is non-zero, the head from getExtReqHead is set after any extReqHead
        // given above, so it is the later of the two.
        if (arg.extReqType != 0) {
            req_msg_body.ext_req_head.set(SendPackageUtil.getExtReqHead(arg.extReqType, req_msg_body));
        }
        // wrapperExtHead runs only after both head branches, so it sees whichever head they left.
        SendPackageUtil.wrapperExtHead(arg.getCmd(), req_msg_body);
        reqBeBody.ReqMsg_body = req_msg_body;
        req_msg_body.setHasFlag(true);
        reqBeBody.setHasFlag(true);
        byte[] reqData = reqBeBody.toByteArray();
        // This injector is handed to the channel together with the argument and the serialized
        // bytes.
        if (callback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(arg, reqData, this, callback);
            return null;
        }
        return CmdChannel.getInstance().sendArgSyncWithInjector(arg, reqData, this);
    }

    @Override
    public Object decodeRspBody(Object... reqBeBodies) {
        if (reqBeBodies.length <= 0) {
            return null;
        }
        byte[] rsqBeBodyBs = (byte[]) reqBeBodies[0];
        VelneliaClient.MsgBody msgBody;
        try {
            // A decode failure is logged with its exception and returns null rather than
            // propagating.
            msgBody = new VelneliaClient.MsgBody().mergeFrom(rsqBeBodyBs);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$LibGetUserInfoMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
        // The LibGetUserInfoMsgRsp_body field is returned as read, with no check that the reply
        // filled it.
        if (rspMsgBody != null) {
            return rspMsgBody.LibGetUserInfoMsgRsp_body;
        }
        LogUtils.logWarn("QQDiskReqArg$LibGetUserInfoMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
        return null;
    }
}
