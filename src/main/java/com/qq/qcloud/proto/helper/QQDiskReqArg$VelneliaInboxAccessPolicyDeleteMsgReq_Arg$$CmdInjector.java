/*
 * Encodes an inbox access policy delete request made of an inbox key and two flags,
 * is_delete_pass_word and is_delete_expired_time. It wraps the request with the extension head and
 * sends it through CmdChannel. decodeRspBody maps the reply bytes back to the delete response
 * field and returns null on any failure.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$VelneliaInboxAccessPolicyDeleteMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... params) {
        // Returns null when called with no reply bytes.
        if (params.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody rspBody = null;
        try {
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) params[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaInboxAccessPolicyDeleteMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }

        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        if(rspMsgBody != null){
            // Returns only the delete response field of the decoded reply.
            return rspMsgBody.VelneliaInboxAccessPolicyDeleteMsgRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$VelneliaInboxAccessPolicyDeleteMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
            return null;
        }
    }

    @Override
    public Object sendCmd(ProtoCallback protoCallback, ExtReqHead.ExtHeadField handler, Object... params) throws ProtoException {
        if (params.length <= 0) {
            return null;
        }

        // params[0] must be this command's arg; any later params are ignored.
        QQDiskReqArg.VelneliaInboxAccessPolicyDeleteMsgReq_Arg req_arg = (QQDiskReqArg.VelneliaInboxAccessPolicyDeleteMsgReq_Arg) params[0];
        VelneliaClient.VelneliaInboxAccessPolicyDeleteMsgReq req_body = new VelneliaClient.VelneliaInboxAccessPolicyDeleteMsgReq();

        if(req_arg.inbox_key != null){
            // A null inbox_key leaves the key field unset.
            req_body.inbox_key.d(req_arg.inbox_key);
        }
        // Both flags are copied without a null check, unlike inbox_key.
        req_body.is_delete_pass_word.d(req_arg.is_delete_pass_word);
        req_body.is_delete_expired_time.d(req_arg.is_delete_expired_time);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaInboxAccessPolicyDeleteMsgReq_body.set(req_body);
        if (req_arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(req_arg.extReqHead);
        }
        // A nonzero type replaces any head set from extReqHead just above; type 0 leaves it in
        // place.
        if (req_arg.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(req_arg.extReqType, reqMsgBody));
        }
        SendPackageUtil.wrapperExtHead(req_arg.getCmd(),reqMsgBody);
        msgBody.ReqMsg_body = reqMsgBody;
        // Both wrappers are flagged as set before the bytes are produced below.
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);

        byte[] data = msgBody.toByteArray();
        // Asynchronous with a callback, returning null; synchronous otherwise, returning the
        // channel's result.
        if (protoCallback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(req_arg, data, this, protoCallback);
            return null;
        } else {
            return CmdChannel.getInstance().sendArgSyncWithInjector(req_arg, data, this);
        }
    }
}
