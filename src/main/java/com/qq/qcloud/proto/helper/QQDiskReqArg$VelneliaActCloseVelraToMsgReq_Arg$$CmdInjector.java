/*
 * Sends a VelneliaActCloseVelraToMsgReq carrying a single act_id taken from the argument object,
 * and decodes VelneliaActCloseVelraToMsgRsp_body from reply bytes. The request follows the shared
 * path: fill the command body, nest it in ReqMsgBody, settle ext_req_head, run
 * SendPackageUtil.wrapperExtHead, flag and serialize MsgBody, then send through CmdChannel.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$VelneliaActCloseVelraToMsgReq_Arg$$CmdInjector implements CmdInjector {

    @Override
    public Object decodeRspBody(Object... args) {
        if (args.length <= 0)
            return null;

        VelneliaClient.MsgBody rspBody;
        try {
            // A malformed or non-byte[] argument ends in the catch, which logs with this class
            // name as the tag and returns null.
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) args[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable(
                    "QQDiskReqArg$VelneliaActCloseVelraToMsgReq_Arg$$CmdInjector",
                    "decode Rsp Body failed.", e);
            return null;
        }

        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        if (rspMsgBody == null) {
            LogUtils.logWarn("QQDiskReqArg$VelneliaActCloseVelraToMsgReq_Arg$$CmdInjector",
                    "rspMsgBody is null.");
            return null;
        }

        // Callers get the field object of the parsed reply, not the result of get.
        return rspMsgBody.VelneliaActCloseVelraToMsgRsp_body;

    }

    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField keyField, Object... args)
            throws ProtoException {
        if (args.length <= 0)
            return null;

        // args[0] must be a VelneliaActCloseVelraToMsgReq_Arg, or the cast throws a
        // ClassCastException, which sendCmd does not catch.
        QQDiskReqArg.VelneliaActCloseVelraToMsgReq_Arg arg = (QQDiskReqArg.VelneliaActCloseVelraToMsgReq_Arg) args[0];
        VelneliaClient.VelneliaActCloseVelraToMsgReq cmdbody = new VelneliaClient.VelneliaActCloseVelraToMsgReq();

        // act_id is copied unconditionally and is the request's only content.
        cmdbody.act_id.d(arg.act_id);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaActCloseVelraToMsgReq_body.set(cmdbody);

        if (arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(arg.extReqHead);
        }

        // When extReqType is nonzero, this generated head overwrites any head set from
        // arg.extReqHead just above.
        if (arg.extReqType != 0) {
            VelneliaClient.ExtReqHead extReqHead = SendPackageUtil.getExtReqHead(arg.extReqType, reqMsgBody);

            reqMsgBody.ext_req_head.set(extReqHead);

        }

        SendPackageUtil.wrapperExtHead(arg.getCmd(), reqMsgBody);

        msgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);
        byte[] bodyData = msgBody.toByteArray();

        if (callback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(arg, bodyData, this, callback);
            return null;
        } else {
            return CmdChannel.getInstance().sendArgSyncWithInjector(arg, bodyData, this);
        }
    }

}
