/*
 * Wraps a NotePreUploadReq_Arg's files in a NotePreUploadReq, sends it as MsgBody bytes on the
 * CmdChannel, and extracts NotePreUploadRsp_body from the reply. sendCmd nests the request in a
 * ReqMsgBody, applies optional extension-head data from the argument, and serializes the outer
 * MsgBody. It then chooses between async sending (callback given, returns null) and sync sending
 * (returns the channel's result). decodeRspBody reverses the wrapping by parsing bytes into a
 * MsgBody and reading its RspMsg_body.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

import java.util.ArrayList;

public class QQDiskReqArg$NotePreUploadReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... bodies) throws ProtoException {
        // An empty bodies array returns null and nothing goes out. The first element must be a
        // NotePreUploadReq_Arg.
        if (bodies.length <= 0) {
            return null;
        }
        QQDiskReqArg.NotePreUploadReq_Arg arg = (QQDiskReqArg.NotePreUploadReq_Arg) bodies[0];
        VelneliaClient.NotePreUploadReq req = new VelneliaClient.NotePreUploadReq();
        // With files null the request's files field is left alone. Otherwise it receives a fresh
        // ArrayList copy, so the request does not share the argument's list object.
        if (arg.files != null) {
            req.files.h(new ArrayList<>(arg.files));
        }
        VelneliaClient.MsgBody reqBeBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody req_msg_body = new VelneliaClient.ReqMsgBody();
        req_msg_body.NotePreUploadReq_body.set(req);
        if (arg.extReqHead != null) {
            req_msg_body.ext_req_head.set(arg.extReqHead);
        }
        // Any non-zero extReqType sets a head built by getExtReqHead after the extReqHead branch,
        // so that head is set last.
        if (arg.extReqType != 0) {
            req_msg_body.ext_req_head.set(SendPackageUtil.getExtReqHead(arg.extReqType, req_msg_body));
        }
        SendPackageUtil.wrapperExtHead(arg.getCmd(), req_msg_body);
        reqBeBody.ReqMsg_body = req_msg_body;
        // Both flags are set ahead of serialization so the bytes below reflect them.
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
        // The byte[] cast happens outside the try, so a wrong element type escapes as a
        // ClassCastException.
        byte[] rsqBeBodyBs = (byte[]) reqBeBodies[0];
        VelneliaClient.MsgBody msgBody;
        try {
            msgBody = new VelneliaClient.MsgBody().mergeFrom(rsqBeBodyBs);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$NotePreUploadReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
        // A null RspMsg_body triggers the warning below, and null is returned.
        if (rspMsgBody != null) {
            return rspMsgBody.NotePreUploadRsp_body;
        }
        LogUtils.logWarn("QQDiskReqArg$NotePreUploadReq_Arg$$CmdInjector", "rspMsgBody is null.");
        return null;
    }
}
