/*
 * Builds a SafeBoxGetSafeQuestionMsgReq from the argument's get_all_question and step_id, sends it
 * as a serialized MsgBody over the CmdChannel, and pulls SafeBoxGetSafeQuestionMsgRsp_body out of
 * reply bytes. The request is set into a ReqMsgBody, which takes the argument's optional extension
 * head and then passes through wrapperExtHead. Both bodies are flagged, the outer MsgBody is
 * serialized, and the bytes are sent. The send is async returning null when a callback is given,
 * and sync returning the channel's result otherwise.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$SafeBoxGetSafeQuestionMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... bodies) throws ProtoException {
        // With no bodies nothing is built or sent, and null is returned.
        if (bodies.length <= 0) {
            return null;
        }
        QQDiskReqArg.SafeBoxGetSafeQuestionMsgReq_Arg arg = (QQDiskReqArg.SafeBoxGetSafeQuestionMsgReq_Arg) bodies[0];
        VelneliaClient.SafeBoxGetSafeQuestionMsgReq req = new VelneliaClient.SafeBoxGetSafeQuestionMsgReq();
        req.get_all_question.d(arg.get_all_question);
        req.step_id.d(arg.step_id);
        VelneliaClient.MsgBody reqBeBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody req_msg_body = new VelneliaClient.ReqMsgBody();
        req_msg_body.SafeBoxGetSafeQuestionMsgReq_body.set(req);
        if (arg.extReqHead != null) {
            req_msg_body.ext_req_head.set(arg.extReqHead);
        }
        // Runs after the extReqHead branch, so a non-zero extReqType makes the generated head the
        // later setting.
        if (arg.extReqType != 0) {
            req_msg_body.ext_req_head.set(SendPackageUtil.getExtReqHead(arg.extReqType, req_msg_body));
        }
        SendPackageUtil.wrapperExtHead(arg.getCmd(), req_msg_body);
        reqBeBody.ReqMsg_body = req_msg_body;
        // The flags are set before toByteArray so the bytes include them.
        req_msg_body.setHasFlag(true);
        reqBeBody.setHasFlag(true);
        byte[] reqData = reqBeBody.toByteArray();
        // A non-null callback selects the async channel call, and this method returns null
        // immediately.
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
        // A non-byte[] first element fails this cast outside the try, so the exception is not
        // caught here.
        byte[] rsqBeBodyBs = (byte[]) reqBeBodies[0];
        VelneliaClient.MsgBody msgBody;
        try {
            msgBody = new VelneliaClient.MsgBody().mergeFrom(rsqBeBodyBs);
        } catch (Exception e) {
            // A parse error is logged with its exception and turned into a null result.
            LogUtils.logWarnThrowable("QQDiskReqArg$SafeBoxGetSafeQuestionMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
        // A null RspMsg_body falls through to the warning and null. Otherwise the response field
        // is returned as it stands.
        if (rspMsgBody != null) {
            return rspMsgBody.SafeBoxGetSafeQuestionMsgRsp_body;
        }
        LogUtils.logWarn("QQDiskReqArg$SafeBoxGetSafeQuestionMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
        return null;
    }
}
