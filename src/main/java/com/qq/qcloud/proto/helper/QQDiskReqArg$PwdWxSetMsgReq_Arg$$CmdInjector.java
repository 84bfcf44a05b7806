/*
 * Packs an open_pwd flag and an optional pwd_md5 value from a PwdWxSetMsgReq_Arg into a
 * PwdWxSetMsgReq, sends it as MsgBody bytes on the CmdChannel, and decodes PwdWxSetMsgRsp_body
 * from the reply. The request is nested in a ReqMsgBody, gets any extension head, and passes
 * through wrapperExtHead before the outer MsgBody is serialized. The callback decides between
 * async (null returned) and sync (channel result returned) delivery. decodeRspBody parses the
 * returned bytes and reads the response field from RspMsg_body.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$PwdWxSetMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... bodies) throws ProtoException {
        // Nothing is sent for an empty bodies array, and null is returned.
        if (bodies.length <= 0) {
            return null;
        }
        QQDiskReqArg.PwdWxSetMsgReq_Arg arg = (QQDiskReqArg.PwdWxSetMsgReq_Arg) bodies[0];
        VelneliaClient.PwdWxSetMsgReq req = new VelneliaClient.PwdWxSetMsgReq();
        req.open_pwd.d(arg.open_pwd);
        // pwd_md5 is converted with ByteStringUtil.toByteString only when non-null. A null value
        // leaves that request field as it was, while open_pwd is always copied.
        if (arg.pwd_md5 != null) {
            req.pwd_md5.d(ByteStringUtil.toByteString(arg.pwd_md5));
        }
        VelneliaClient.MsgBody reqBeBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody req_msg_body = new VelneliaClient.ReqMsgBody();
        req_msg_body.PwdWxSetMsgReq_body.set(req);
        if (arg.extReqHead != null) {
            req_msg_body.ext_req_head.set(arg.extReqHead);
        }
        // This head is set after the extReqHead branch, so for a non-zero extReqType it is the
        // later setting.
        if (arg.extReqType != 0) {
            req_msg_body.ext_req_head.set(SendPackageUtil.getExtReqHead(arg.extReqType, req_msg_body));
        }
        SendPackageUtil.wrapperExtHead(arg.getCmd(), req_msg_body);
        reqBeBody.ReqMsg_body = req_msg_body;
        // Flags are set before toByteArray so the serialized bytes reflect them.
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
        // A first element that is not a byte[] throws here, outside the try, rather than being
        // logged.
        byte[] rsqBeBodyBs = (byte[]) reqBeBodies[0];
        VelneliaClient.MsgBody msgBody;
        try {
            msgBody = new VelneliaClient.MsgBody().mergeFrom(rsqBeBodyBs);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$PwdWxSetMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
        // A present RspMsg_body yields its PwdWxSetMsgRsp_body. A missing one is logged and gives
        // null.
        if (rspMsgBody != null) {
            return rspMsgBody.PwdWxSetMsgRsp_body;
        }
        LogUtils.logWarn("QQDiskReqArg$PwdWxSetMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
        return null;
    }
}
