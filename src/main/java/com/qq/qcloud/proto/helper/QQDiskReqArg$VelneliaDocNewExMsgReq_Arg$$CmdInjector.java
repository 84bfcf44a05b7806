/*
 * Encodes a request carrying a type, two directory keys and a file name, and sends it through
 * CmdChannel. decodeRspBody later extracts the matching response field from the reply bytes.
 * sendCmd hands this injector to the channel alongside the bytes.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$VelneliaDocNewExMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... params) {
        if (params.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody rspBody = null;
        try {
            // A malformed reply is logged as a warning and returns null instead of throwing.
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) params[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaDocNewExMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }

        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        if(rspMsgBody != null){
            return rspMsgBody.VelneliaDocNewExMsgRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$VelneliaDocNewExMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
            return null;
        }
    }

    @Override
    public Object sendCmd(ProtoCallback protoCallback, ExtReqHead.ExtHeadField handler, Object... params) throws ProtoException {
        if (params.length <= 0) {
            return null;
        }

        QQDiskReqArg.VelneliaDocNewExMsgReq_Arg req_arg = (QQDiskReqArg.VelneliaDocNewExMsgReq_Arg) params[0];
        VelneliaClient.VelneliaDocNewExMsgReq req_body = new VelneliaClient.VelneliaDocNewExMsgReq();

        // type is copied with no null check, unlike the reference fields below.
        req_body.type.d(req_arg.type);
        if(req_arg.pdir_key != null){
            // Both directory keys go through ByteStringUtil.toByteString. A null key leaves its
            // field unset rather than being converted.
            req_body.pdir_key.d(ByteStringUtil.toByteString(req_arg.pdir_key));
        }
        if(req_arg.ppdir_key != null){
            req_body.ppdir_key.d(ByteStringUtil.toByteString(req_arg.ppdir_key));
        }
        if(req_arg.filename != null){
            // filename is passed as is, without conversion.
            req_body.filename.d(req_arg.filename);
        }

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaDocNewExMsgReq_body.set(req_body);
        if (req_arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(req_arg.extReqHead);
        }
        // With extReqType 0 the caller's head, if any, stays. Any other value swaps in a head
        // built from the type and reqMsgBody.
        if (req_arg.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(req_arg.extReqType, reqMsgBody));
        }
        // Called after both head steps, receiving the command from getCmd().
        SendPackageUtil.wrapperExtHead(req_arg.getCmd(),reqMsgBody);
        msgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);

        byte[] data = msgBody.toByteArray();
        // With a null callback the send blocks and its result is returned; otherwise the send is
        // asynchronous and null comes back.
        if (protoCallback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(req_arg, data, this, protoCallback);
            return null;
        } else {
            return CmdChannel.getInstance().sendArgSyncWithInjector(req_arg, data, this);
        }
    }
}
