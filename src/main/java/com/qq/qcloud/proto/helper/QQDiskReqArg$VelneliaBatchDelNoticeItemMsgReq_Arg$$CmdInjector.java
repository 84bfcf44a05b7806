/*
 * Turns a batch of notice ids into a notice delete request and packs it with the extension head
 * into a MsgBody. It sends the bytes through CmdChannel, either waiting for the result or handing
 * it to a callback. The channel receives this injector with the bytes, and decodeRspBody unpacks
 * the reply.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

import java.util.ArrayList;

/**
 * Encodes a batch notice delete request and decodes its reply, which arrives in the
 * VelneliaDelNoticeItemMsgRsp_body field.
 */
public class QQDiskReqArg$VelneliaBatchDelNoticeItemMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... params) {
        // Guards the cast below; with no params there is nothing to decode.
        if (params.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody rspBody = null;
        try {
            // params[0] must hold the reply bytes; any parse exception is logged and null is
            // returned.
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) params[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaBatchDelNoticeItemMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }

        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        if(rspMsgBody != null){
            return rspMsgBody.VelneliaDelNoticeItemMsgRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$VelneliaBatchDelNoticeItemMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
            return null;
        }
    }

    @Override
    public Object sendCmd(ProtoCallback protoCallback, ExtReqHead.ExtHeadField handler, Object... params) throws ProtoException {
        if (params.length <= 0) {
            return null;
        }

        // params[0] must be a batch delete arg, otherwise the cast throws ClassCastException.
        QQDiskReqArg.VelneliaBatchDelNoticeItemMsgReq_Arg req_arg = (QQDiskReqArg.VelneliaBatchDelNoticeItemMsgReq_Arg) params[0];
        VelneliaClient.VelneliaDelNoticeItemMsgReq req_body = new VelneliaClient.VelneliaDelNoticeItemMsgReq();

        if(req_arg.notice_id_list != null){
            // Copies the ids into a fresh ArrayList. When notice_id_list is null, the id field is
            // left untouched.
            req_body.notice_id_list.g(new ArrayList<>(req_arg.notice_id_list));
        }

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaDelNoticeItemMsgReq_body.set(req_body);
        if (req_arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(req_arg.extReqHead);
        }
        // Runs after the explicit head, so a nonzero extReqType overrides it with a head built by
        // SendPackageUtil.
        if (req_arg.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(req_arg.extReqType, reqMsgBody));
        }
        SendPackageUtil.wrapperExtHead(req_arg.getCmd(),reqMsgBody);
        msgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);

        // Serialization happens only after both flags are set and the head has been wrapped for
        // this command.
        byte[] data = msgBody.toByteArray();
        if (protoCallback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(req_arg, data, this, protoCallback);
            return null;
        } else {
            return CmdChannel.getInstance().sendArgSyncWithInjector(req_arg, data, this);
        }
    }
}
