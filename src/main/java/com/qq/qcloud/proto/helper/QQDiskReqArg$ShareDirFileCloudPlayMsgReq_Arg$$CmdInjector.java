/*
 * Builds a ShareDirFileCloudPlayMsgReq from the caller's argument object, nests it in ReqMsgBody
 * and MsgBody, serializes the result and sends it through the CmdChannel singleton. decodeRspBody
 * parses reply bytes back into a MsgBody and hands out its ShareDirFileCloudPlayMsgRsp_body. In
 * sendCmd the command body is attached first, then the extension head is settled, then
 * SendPackageUtil.wrapperExtHead runs, and serialization comes last.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$ShareDirFileCloudPlayMsgReq_Arg$$CmdInjector implements CmdInjector {

    @Override
    public Object decodeRspBody(Object... args) {
        // With no arguments there are no bytes to parse, so the result is null.
        if (args.length <= 0)
            return null;

        VelneliaClient.MsgBody rspBody;
        try {
            // A ClassCastException from a non-byte[] argument is caught here as well, so any type
            // or parse failure is logged and yields null.
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) args[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable(
                    "QQDiskReqArg$ShareDirFileCloudPlayMsgReq_Arg$$CmdInjector",
                    "decode Rsp Body failed.", e);
            return null;
        }

        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        if (rspMsgBody == null) {
            LogUtils.logWarn("QQDiskReqArg$ShareDirFileCloudPlayMsgReq_Arg$$CmdInjector",
                    "rspMsgBody is null.");
            return null;
        }

        // The response field object is returned as it is, without calling get on it.
        return rspMsgBody.ShareDirFileCloudPlayMsgRsp_body;

    }

    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField keyField, Object... args)
            throws ProtoException {
        if (args.length <= 0)
            return null;

        QQDiskReqArg.ShareDirFileCloudPlayMsgReq_Arg arg = (QQDiskReqArg.ShareDirFileCloudPlayMsgReq_Arg) args[0];
        VelneliaClient.ShareDirFileCloudPlayMsgReq cmdbody = new VelneliaClient.ShareDirFileCloudPlayMsgReq();

        // Fields left null are not set, so they stay absent from the serialized request.
        if (null != arg.file_item) {
            cmdbody.file_item.set(arg.file_item);
        }

        if (arg.owner != null) {
            cmdbody.owner.set(arg.owner);
        }

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirFileCloudPlayMsgReq_body.set(cmdbody);

        if (arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(arg.extReqHead);
        }

        // A nonzero extReqType replaces any head copied from arg.extReqHead above, since both
        // write ext_req_head. The body is already attached when getExtReqHead receives reqMsgBody.
        if (arg.extReqType != 0) {
            VelneliaClient.ExtReqHead extReqHead = SendPackageUtil.getExtReqHead(arg.extReqType, reqMsgBody);

            reqMsgBody.ext_req_head.set(extReqHead);

        }

        SendPackageUtil.wrapperExtHead(arg.getCmd(), reqMsgBody);

        msgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);
        byte[] bodyData = msgBody.toByteArray();

        // With a callback the send is asynchronous and null is returned. Without one the call
        // blocks and returns what the channel's synchronous send returns.
        if (callback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(arg, bodyData, this, callback);
            return null;
        } else {
            return CmdChannel.getInstance().sendArgSyncWithInjector(arg, bodyData, this);
        }
    }

}
