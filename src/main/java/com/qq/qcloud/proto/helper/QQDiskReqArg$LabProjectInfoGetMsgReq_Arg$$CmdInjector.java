/*
 * Builds a LabProjectInfoGetMsgReq from a LabProjectInfoGetMsgReq_Arg, sends it as serialized
 * MsgBody bytes over the CmdChannel, and later pulls LabProjectInfoGetMsgRsp_body out of the reply
 * bytes. sendCmd fills the request and wraps it in a ReqMsgBody, which carries an optional
 * extension head. It then serializes the outer MsgBody. With a callback the send is asynchronous
 * and returns null; without one it blocks and returns the channel's result. decodeRspBody parses
 * reply bytes back into a MsgBody and reads the response field from its RspMsg_body.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

import java.util.ArrayList;

public class QQDiskReqArg$LabProjectInfoGetMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... bodies) throws ProtoException {
        // An empty bodies array returns null before anything is built or sent. Only bodies[0] is
        // read, and it must be a LabProjectInfoGetMsgReq_Arg or the cast below throws.
        if (bodies.length <= 0) {
            return null;
        }
        QQDiskReqArg.LabProjectInfoGetMsgReq_Arg arg = (QQDiskReqArg.LabProjectInfoGetMsgReq_Arg) bodies[0];
        VelneliaClient.LabProjectInfoGetMsgReq req = new VelneliaClient.LabProjectInfoGetMsgReq();
        req.get_all.d(arg.get_all);
        // A null list leaves the request's project_id_list as it was. Otherwise a new ArrayList
        // copy is passed, so later edits to the argument's list do not reach the request.
        if (arg.project_id_list != null) {
            req.project_id_list.g(new ArrayList<>(arg.project_id_list));
        }
        req.src_client.d(arg.src_client);
        VelneliaClient.MsgBody reqBeBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody req_msg_body = new VelneliaClient.ReqMsgBody();
        req_msg_body.LabProjectInfoGetMsgReq_body.set(req);
        if (arg.extReqHead != null) {
            req_msg_body.ext_req_head.set(arg.extReqHead);
        }
        // This runs after the extReqHead branch, so when both are given, the head built from
        // extReqType is the one set last. getExtReqHead already sees req_msg_body holding the
        // request.
        if (arg.extReqType != 0) {
            req_msg_body.ext_req_head.set(SendPackageUtil.getExtReqHead(arg.extReqType, req_msg_body));
        }
        SendPackageUtil.wrapperExtHead(arg.getCmd(), req_msg_body);
        reqBeBody.ReqMsg_body = req_msg_body;
        // Both flags are set before toByteArray, because the bytes reflect the messages as they
        // stand at that call.
        req_msg_body.setHasFlag(true);
        reqBeBody.setHasFlag(true);
        byte[] reqData = reqBeBody.toByteArray();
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
        // The cast sits outside the try, so a first element that is not a byte[] throws instead of
        // being logged.
        byte[] rsqBeBodyBs = (byte[]) reqBeBodies[0];
        VelneliaClient.MsgBody msgBody;
        try {
            msgBody = new VelneliaClient.MsgBody().mergeFrom(rsqBeBodyBs);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$LabProjectInfoGetMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
        // A missing RspMsg_body is logged and gives null.
        if (rspMsgBody != null) {
            return rspMsgBody.LabProjectInfoGetMsgRsp_body;
        }
        LogUtils.logWarn("QQDiskReqArg$LabProjectInfoGetMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
        return null;
    }
}
