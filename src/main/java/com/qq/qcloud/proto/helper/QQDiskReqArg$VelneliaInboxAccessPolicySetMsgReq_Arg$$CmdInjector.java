/*
 * Builds an inbox access policy set request from an inbox key, password, expiry time and close
 * flag. It sends the request through CmdChannel and decodes the set response field from the reply.
 * sendCmd attaches the extension head in two steps, the explicit head and then a type-derived one,
 * before wrapping it for the command.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$VelneliaInboxAccessPolicySetMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... params) {
        // Guards the byte array cast below.
        if (params.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody rspBody = null;
        try {
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) params[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaInboxAccessPolicySetMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }

        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        if(rspMsgBody != null){
            // A parsed reply without a response wrapper is logged and returns null.
            return rspMsgBody.VelneliaInboxAccessPolicySetMsgRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$VelneliaInboxAccessPolicySetMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
            return null;
        }
    }

    @Override
    public Object sendCmd(ProtoCallback protoCallback, ExtReqHead.ExtHeadField handler, Object... params) throws ProtoException {
        if (params.length <= 0) {
            return null;
        }

        // params[0] must be a policy set arg, or the cast throws.
        QQDiskReqArg.VelneliaInboxAccessPolicySetMsgReq_Arg req_arg = (QQDiskReqArg.VelneliaInboxAccessPolicySetMsgReq_Arg) params[0];
        VelneliaClient.VelneliaInboxAccessPolicySetMsgReq req_body = new VelneliaClient.VelneliaInboxAccessPolicySetMsgReq();

        if(req_arg.inbox_key != null){
            // inbox_key and pass_word are each set only when non-null.
            req_body.inbox_key.d(req_arg.inbox_key);
        }
        if(req_arg.pass_word != null){
            req_body.pass_word.d(req_arg.pass_word);
        }
        // expired_time and is_close_inbox are copied without a null check.
        req_body.expired_time.d(req_arg.expired_time);
        req_body.is_close_inbox.d(req_arg.is_close_inbox);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaInboxAccessPolicySetMsgReq_body.set(req_body);
        if (req_arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(req_arg.extReqHead);
        }
        if (req_arg.extReqType != 0) {
            // Replaces the head set above when extReqType is nonzero. For example, extReqType 0
            // with a null extReqHead leaves no explicit head before wrapping.
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(req_arg.extReqType, reqMsgBody));
        }
        // Called after both head steps, with the command from getCmd().
        SendPackageUtil.wrapperExtHead(req_arg.getCmd(),reqMsgBody);
        msgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);

        byte[] data = msgBody.toByteArray();
        // Asynchronous with a callback, returning null; otherwise blocks and returns the channel's
        // result.
        if (protoCallback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(req_arg, data, this, protoCallback);
            return null;
        } else {
            return CmdChannel.getInstance().sendArgSyncWithInjector(req_arg, data, this);
        }
    }
}
