/*
 * Sends a ShareDirUserInfoGetMsgReq whose only content is a ShareDirOwner built from arg.owner,
 * and decodes the matching ShareDirUserInfoGetMsgRsp_body from reply bytes. sendCmd builds the
 * owner, then the command body, then the wrapper messages, and fixes the extension head before it
 * serializes. decodeRspBody returns null on a parse failure or on a reply without RspMsg_body.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$ShareDirUserInfoGetMsgReq_Arg$$CmdInjector implements CmdInjector {

    @Override
    public Object decodeRspBody(Object... args) {
        if (args.length <= 0)
            return null;

        VelneliaClient.MsgBody rspBody;
        try {
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) args[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable(
                    "QQDiskReqArg$ShareDirUserInfoGetMsgReq_Arg$$CmdInjector",
                    "decode Rsp Body failed.", e);
            return null;
        }

        // A reply that parses but carries no RspMsg_body is logged and reported as null, just like
        // a parse failure, so callers cannot tell the two apart from the return value.
        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        if (rspMsgBody == null) {
            LogUtils.logWarn("QQDiskReqArg$ShareDirUserInfoGetMsgReq_Arg$$CmdInjector",
                    "rspMsgBody is null.");
            return null;
        }

        return rspMsgBody.ShareDirUserInfoGetMsgRsp_body;

    }

    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField keyField, Object... args)
            throws ProtoException {
        if (args.length <= 0)
            return null;

        QQDiskReqArg.ShareDirUserInfoGetMsgReq_Arg arg = (QQDiskReqArg.ShareDirUserInfoGetMsgReq_Arg) args[0];
        VelneliaClient.ShareDirUserInfoGetMsgReq cmdbody = new VelneliaClient.ShareDirUserInfoGetMsgReq();

        VelneliaClient.ShareDirOwner dirOwner = new VelneliaClient.ShareDirOwner();
        // arg.owner is read with no null check, so callers must supply an owner. Its rootDirUin is
        // copied unconditionally.
        dirOwner.share_root_dir_uin.d(arg.owner.rootDirUin);

        // rootDirKey is optional: when it is null, share_root_dir_key is left unset. Otherwise it
        // is first converted to a ByteString.
        if (arg.owner.rootDirKey != null) {
            dirOwner.share_root_dir_key.d(ByteStringUtil.toByteString(arg.owner.rootDirKey));
        }

        cmdbody.owner.set(dirOwner);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.ShareDirUserInfoGetMsgReq_body.set(cmdbody);

        if (arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(arg.extReqHead);
        }

        if (arg.extReqType != 0) {
            VelneliaClient.ExtReqHead extReqHead = SendPackageUtil.getExtReqHead(arg.extReqType, reqMsgBody);

            reqMsgBody.ext_req_head.set(extReqHead);

        }

        SendPackageUtil.wrapperExtHead(arg.getCmd(), reqMsgBody);

        // ReqMsg_body is assigned directly rather than through set, and both messages are then
        // flagged by hand before toByteArray.
        msgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);
        byte[] bodyData = msgBody.toByteArray();

        if (callback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(arg, bodyData, this, callback);
            return null;
        } else {
            // With no callback the send blocks, and its result becomes this method's return value.
            return CmdChannel.getInstance().sendArgSyncWithInjector(arg, bodyData, this);
        }
    }

}
