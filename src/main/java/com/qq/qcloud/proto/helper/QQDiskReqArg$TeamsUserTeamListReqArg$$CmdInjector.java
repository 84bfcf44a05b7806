/*
 * Requests the caller's team list with a fixed business type, carrying only the need_dir flag, and
 * decodes VelneliaTeamUserTeamListWithFixedBussTypeMsgRsp_body from the reply. sendCmd serializes
 * the request once the body, the extension head and the wrapper are in place. It then sends
 * synchronously or asynchronously, depending on whether a callback is given.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$TeamsUserTeamListReqArg$$CmdInjector implements CmdInjector {

    @Override
    public Object decodeRspBody(Object... args) {
        // An empty argument list yields null without logging, unlike the failures below, which are
        // logged.
        if (args.length <= 0)
            return null;

        VelneliaClient.MsgBody rspBody;
        try {
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) args[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable(
                    "QQDiskReqArg$TeamsUserTeamListReqArg$$CmdInjector",
                    "decode Rsp Body failed.", e);
            return null;
        }

        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        if (rspMsgBody == null) {
            LogUtils.logWarn("QQDiskReqArg$TeamsUserTeamListReqArg$$CmdInjector",
                    "rspMsgBody is null.");
            return null;
        }

        return rspMsgBody.VelneliaTeamUserTeamListWithFixedBussTypeMsgRsp_body;

    }

    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField keyField, Object... args)
            throws ProtoException {
        if (args.length <= 0)
            return null;

        QQDiskReqArg.TeamsUserTeamListReqArg arg = (QQDiskReqArg.TeamsUserTeamListReqArg) args[0];
        VelneliaClient.VelneliaTeamUserTeamListWithFixedBussTypeMsgReq cmdbody = new VelneliaClient.VelneliaTeamUserTeamListWithFixedBussTypeMsgReq();

        // need_dir is the only field copied into the command body.
        cmdbody.need_dir.d(arg.need_dir);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaTeamUserTeamListWithFixedBussTypeMsgReq_body.set(cmdbody);

        // A head supplied by the caller is used as it is, unless extReqType is nonzero.
        if (arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(arg.extReqHead);
        }

        if (arg.extReqType != 0) {
            VelneliaClient.ExtReqHead extReqHead = SendPackageUtil.getExtReqHead(arg.extReqType, reqMsgBody);

            reqMsgBody.ext_req_head.set(extReqHead);

        }

        SendPackageUtil.wrapperExtHead(arg.getCmd(), reqMsgBody);

        msgBody.ReqMsg_body = reqMsgBody;
        // Both messages are flagged as set because ReqMsg_body was assigned directly rather than
        // through set.
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);
        byte[] bodyData = msgBody.toByteArray();

        // Both paths hand the same arg, bytes and this injector to the channel.
        if (callback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(arg, bodyData, this, callback);
            return null;
        } else {
            return CmdChannel.getInstance().sendArgSyncWithInjector(arg, bodyData, this);
        }
    }

}
