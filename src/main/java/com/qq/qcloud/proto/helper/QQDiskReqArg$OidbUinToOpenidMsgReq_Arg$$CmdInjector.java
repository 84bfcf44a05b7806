/*
 * Converts an OidbUinToOpenidMsgReq_Arg's uin into an OidbUinToOpenidMsgReq, sends it inside a
 * serialized MsgBody, and recovers OidbUinToOpenidMsgRsp_body from reply bytes. Sending follows a
 * fixed order. The request goes into a ReqMsgBody, the extension head is set, wrapperExtHead runs
 * with the argument's cmd, then both bodies are flagged and serialized. The presence of a callback
 * decides whether the call is asynchronous and returns null, or synchronous and returns the
 * channel's result.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$OidbUinToOpenidMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... bodies) throws ProtoException {
        // Returns null without sending when no bodies are passed. Only bodies[0] is used.
        if (bodies.length <= 0) {
            return null;
        }
        QQDiskReqArg.OidbUinToOpenidMsgReq_Arg arg = (QQDiskReqArg.OidbUinToOpenidMsgReq_Arg) bodies[0];
        VelneliaClient.OidbUinToOpenidMsgReq req = new VelneliaClient.OidbUinToOpenidMsgReq();
        req.uin.d(arg.uin);
        VelneliaClient.MsgBody reqBeBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody req_msg_body = new VelneliaClient.ReqMsgBody();
        req_msg_body.OidbUinToOpenidMsgReq_body.set(req);
        // A caller-supplied extReqHead is set first. The extReqType branch below may set another
        // head afterwards.
        if (arg.extReqHead != null) {
            req_msg_body.ext_req_head.set(arg.extReqHead);
        }
        // Zero extReqType skips generating a head. A non-zero value builds one from req_msg_body,
        // which already holds the request.
        if (arg.extReqType != 0) {
            req_msg_body.ext_req_head.set(SendPackageUtil.getExtReqHead(arg.extReqType, req_msg_body));
        }
        SendPackageUtil.wrapperExtHead(arg.getCmd(), req_msg_body);
        reqBeBody.ReqMsg_body = req_msg_body;
        req_msg_body.setHasFlag(true);
        reqBeBody.setHasFlag(true);
        byte[] reqData = reqBeBody.toByteArray();
        // The async path hands this injector to the channel and gives the caller null, so results
        // arrive only through the callback.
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
            // If parsing throws, the exception is logged and null is returned.
            msgBody = new VelneliaClient.MsgBody().mergeFrom(rsqBeBodyBs);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$OidbUinToOpenidMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
        // The response field is returned without checking whether the reply set it. Only a null
        // RspMsg_body leads to the warning and null.
        if (rspMsgBody != null) {
            return rspMsgBody.OidbUinToOpenidMsgRsp_body;
        }
        LogUtils.logWarn("QQDiskReqArg$OidbUinToOpenidMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
        return null;
    }
}
