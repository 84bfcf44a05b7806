/*
 * Sends an empty VelneliaActGetNotionMsgReq, since nothing from the argument goes into the command
 * body, and decodes VelneliaActGetNotionMsgRsp_body from reply bytes. The argument object still
 * supplies the extension head settings and the command passed to wrapperExtHead. It is also handed
 * to CmdChannel itself, together with the serialized bytes.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$VelneliaActGetNotionMsgReq_Arg$$CmdInjector implements CmdInjector {

    @Override
    public Object decodeRspBody(Object... args) {
        if (args.length <= 0)
            return null;

        VelneliaClient.MsgBody rspBody;
        try {
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) args[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable(
                    "QQDiskReqArg$VelneliaActGetNotionMsgReq_Arg$$CmdInjector",
                    "decode Rsp Body failed.", e);
            return null;
        }

        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        if (rspMsgBody == null) {
            LogUtils.logWarn("QQDiskReqArg$VelneliaActGetNotionMsgReq_Arg$$CmdInjector",
                    "rspMsgBody is null.");
            return null;
        }

        return rspMsgBody.VelneliaActGetNotionMsgRsp_body;

    }

    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField keyField, Object... args)
            throws ProtoException {
        if (args.length <= 0)
            return null;

        // The cast to VelneliaActGetNotionMsgReq_Arg throws on a wrong type. The value is held as
        // Req_Arg_Base because only extReqHead, extReqType and getCmd are used below.
        QQDiskReqArg.Req_Arg_Base arg = (QQDiskReqArg.VelneliaActGetNotionMsgReq_Arg) args[0];
        // No field of cmdbody is set, so it goes out unfilled.
        VelneliaClient.VelneliaActGetNotionMsgReq cmdbody = new VelneliaClient.VelneliaActGetNotionMsgReq();

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaActGetNotionMsgReq_body.set(cmdbody);

        if (arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(arg.extReqHead);
        }

        // Zero leaves ext_req_head as it was set above, or unset. A nonzero value replaces it with
        // a head derived from the filled reqMsgBody.
        if (arg.extReqType != 0) {
            VelneliaClient.ExtReqHead extReqHead = SendPackageUtil.getExtReqHead(arg.extReqType, reqMsgBody);

            reqMsgBody.ext_req_head.set(extReqHead);

        }

        SendPackageUtil.wrapperExtHead(arg.getCmd(), reqMsgBody);

        msgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);
        // Serialization happens only after wrapperExtHead and the flags, so the bytes reflect the
        // finished message.
        byte[] bodyData = msgBody.toByteArray();

        if (callback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(arg, bodyData, this, callback);
            return null;
        } else {
            return CmdChannel.getInstance().sendArgSyncWithInjector(arg, bodyData, this);
        }
    }

}
