/*
 * Sends a SecurityCheckHasAppealMsgReq with no fields filled from the argument, inside a
 * serialized MsgBody on the CmdChannel, and reads SecurityCheckHasAppealMsgRsp_body from the
 * reply. sendCmd uses the argument only for its extension-head data, its cmd, and as the object
 * handed to the channel. The request is nested in a ReqMsgBody, which gets any extension head and
 * passes through wrapperExtHead before serialization. A callback selects async sending that
 * returns null. Without one the send is sync and returns the channel's result.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$SecurityCheckHasAppealMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... bodies) throws ProtoException {
        // Nothing is sent for an empty bodies array.
        if (bodies.length <= 0) {
            return null;
        }
        // The cast still checks that bodies[0] is a SecurityCheckHasAppealMsgReq_Arg. The value is
        // then held as Req_Arg_Base, because only base fields and getCmd are read.
        QQDiskReqArg.Req_Arg_Base req_Arg_Base = (QQDiskReqArg.SecurityCheckHasAppealMsgReq_Arg) bodies[0];
        VelneliaClient.SecurityCheckHasAppealMsgReq req = new VelneliaClient.SecurityCheckHasAppealMsgReq();
        VelneliaClient.MsgBody reqBeBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody req_msg_body = new VelneliaClient.ReqMsgBody();
        req_msg_body.SecurityCheckHasAppealMsgReq_body.set(req);
        if (req_Arg_Base.extReqHead != null) {
            req_msg_body.ext_req_head.set(req_Arg_Base.extReqHead);
        }
        // A non-zero extReqType sets a head built from req_msg_body after any extReqHead above, so
        // the generated head is set last.
        if (req_Arg_Base.extReqType != 0) {
            req_msg_body.ext_req_head.set(SendPackageUtil.getExtReqHead(req_Arg_Base.extReqType, req_msg_body));
        }
        SendPackageUtil.wrapperExtHead(req_Arg_Base.getCmd(), req_msg_body);
        reqBeBody.ReqMsg_body = req_msg_body;
        // Both bodies are flagged before toByteArray, since serialization uses their state at that
        // call.
        req_msg_body.setHasFlag(true);
        reqBeBody.setHasFlag(true);
        byte[] reqData = reqBeBody.toByteArray();
        if (callback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(req_Arg_Base, reqData, this, callback);
            return null;
        }
        return CmdChannel.getInstance().sendArgSyncWithInjector(req_Arg_Base, reqData, this);
    }

    @Override
    public Object decodeRspBody(Object... reqBeBodies) {
        if (reqBeBodies.length <= 0) {
            return null;
        }
        // The byte[] cast is outside the try, so a wrong type throws rather than being logged.
        byte[] rsqBeBodyBs = (byte[]) reqBeBodies[0];
        VelneliaClient.MsgBody msgBody;
        try {
            msgBody = new VelneliaClient.MsgBody().mergeFrom(rsqBeBodyBs);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$SecurityCheckHasAppealMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
        // This returns the response field when RspMsg_body is present. Otherwise the warning below
        // is logged and null is returned.
        if (rspMsgBody != null) {
            return rspMsgBody.SecurityCheckHasAppealMsgRsp_body;
        }
        LogUtils.logWarn("QQDiskReqArg$SecurityCheckHasAppealMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
        return null;
    }
}
