/*
 * Puts the argument's appid into a RennoVikPullV2MsgReq, which is nested in a ReqMsgBody and then
 * in a MsgBody before serialization. Extension-head data from the argument is applied before
 * wrapperExtHead runs with the argument's cmd. The bytes then go to the CmdChannel, asynchronously
 * when a callback is given (returning null) or synchronously otherwise (returning the channel's
 * result). decodeRspBody turns reply bytes back into a MsgBody and returns its response field, or
 * null on a parse failure or a missing RspMsg_body.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

/**
 * Sends a RennoVikPullV2MsgReq holding the argument's appid and returns RennoVikPullV2MsgRsp_body
 * from the decoded reply.
 */
public class QQDiskReqArg$RennoVikPullV2MsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... bodies) throws ProtoException {
        // Empty bodies short-circuit to null. bodies[0] must be a RennoVikPullV2MsgReq_Arg or the
        // cast throws.
        if (bodies.length <= 0) {
            return null;
        }
        QQDiskReqArg.RennoVikPullV2MsgReq_Arg arg = (QQDiskReqArg.RennoVikPullV2MsgReq_Arg) bodies[0];
        VelneliaClient.RennoVikPullV2MsgReq req = new VelneliaClient.RennoVikPullV2MsgReq();
        req.appid.d(arg.appid);
        VelneliaClient.MsgBody reqBeBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody req_msg_body = new VelneliaClient.ReqMsgBody();
        req_msg_body.RennoVikPullV2MsgReq_body.set(req);
        // extReqHead is applied first. A non-zero extReqType then sets a head built by
        // getExtReqHead, which is passed req_msg_body with the request already in it.
        if (arg.extReqHead != null) {
            req_msg_body.ext_req_head.set(arg.extReqHead);
        }
        if (arg.extReqType != 0) {
            req_msg_body.ext_req_head.set(SendPackageUtil.getExtReqHead(arg.extReqType, req_msg_body));
        }
        // This must follow both head branches so it works on the head they leave behind.
        SendPackageUtil.wrapperExtHead(arg.getCmd(), req_msg_body);
        reqBeBody.ReqMsg_body = req_msg_body;
        req_msg_body.setHasFlag(true);
        reqBeBody.setHasFlag(true);
        byte[] reqData = reqBeBody.toByteArray();
        // The channel receives this injector together with the argument and bytes. The caller then
        // gets null, and the outcome reaches only the callback.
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
            msgBody = new VelneliaClient.MsgBody().mergeFrom(rsqBeBodyBs);
        } catch (Exception e) {
            // The failure is logged with its exception, and the method returns null instead of
            // throwing.
            LogUtils.logWarnThrowable("QQDiskReqArg$RennoVikPullV2MsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
        // The response field is returned as read from the parsed reply, without a check that it
        // was filled.
        if (rspMsgBody != null) {
            return rspMsgBody.RennoVikPullV2MsgRsp_body;
        }
        LogUtils.logWarn("QQDiskReqArg$RennoVikPullV2MsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
        return null;
    }
}
