/*
 * Asks for the visualized burial-point configuration, sending the caller's local_version when it
 * has one, and decodes VisualizedBurialPointConfigGetMsgRsp_body from reply bytes. sendCmd builds
 * the command and nests it, settles the extension head, calls SendPackageUtil.wrapperExtHead and
 * serializes. It then sends through CmdChannel, either with a callback or synchronously.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$VisualPointConfigGetMsgReq_Arg$$CmdInjector implements CmdInjector {

    @Override
    public Object decodeRspBody(Object... args) {
        if (args.length <= 0)
            return null;

        VelneliaClient.MsgBody rspBody;
        try {
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) args[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable(
                    "QQDiskReqArg$VisualPointConfigGetMsgReq_Arg$$CmdInjector",
                    "decode Rsp Body failed.", e);
            return null;
        }

        // If RspMsg_body is absent, a warning is logged and null is returned instead of a response
        // body.
        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        if (rspMsgBody == null) {
            LogUtils.logWarn("QQDiskReqArg$VisualPointConfigGetMsgReq_Arg$$CmdInjector",
                    "rspMsgBody is null.");
            return null;
        }

        return rspMsgBody.VisualizedBurialPointConfigGetMsgRsp_body;

    }

    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField keyField, Object... args)
            throws ProtoException {
        if (args.length <= 0)
            return null;

        QQDiskReqArg.VisualPointConfigGetMsgReq_Arg arg = (QQDiskReqArg.VisualPointConfigGetMsgReq_Arg) args[0];
        VelneliaClient.VisualizedBurialPointConfigGetMsgReq cmdbody = new VelneliaClient.VisualizedBurialPointConfigGetMsgReq();

        // Without a local_version, the field stays unset in the request.
        if (arg.local_version != null) {
            cmdbody.local_version.d(arg.local_version);
        }

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        // The body must be attached before getExtReqHead below, because that call receives the
        // whole reqMsgBody.
        reqMsgBody.VisualizedBurialPointConfigGetMsgReq_body.set(cmdbody);

        if (arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(arg.extReqHead);
        }

        if (arg.extReqType != 0) {
            VelneliaClient.ExtReqHead extReqHead = SendPackageUtil.getExtReqHead(arg.extReqType, reqMsgBody);

            reqMsgBody.ext_req_head.set(extReqHead);

        }

        // The command id comes from arg.getCmd(), not from this class.
        SendPackageUtil.wrapperExtHead(arg.getCmd(), reqMsgBody);

        msgBody.ReqMsg_body = reqMsgBody;
        // These flags are needed because ReqMsg_body was assigned directly above. Both levels are
        // flagged before toByteArray.
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);
        byte[] bodyData = msgBody.toByteArray();

        // Asynchronous sends return null, and synchronous ones return the channel's result.
        if (callback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(arg, bodyData, this, callback);
            return null;
        } else {
            return CmdChannel.getInstance().sendArgSyncWithInjector(arg, bodyData, this);
        }
    }

}
