/*
 * Turns a directory pair, password and expiry time into an inbox add request and wraps it with the
 * extension head into a MsgBody. It sends the bytes over CmdChannel, either synchronously or with
 * a callback. decodeRspBody unpacks the reply bytes into the inbox add response field.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$VelneliaInboxAddMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... params) {
        if (params.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody rspBody = null;
        try {
            // Reply bytes are parsed into a fresh MsgBody; a failure is logged and null is
            // returned.
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) params[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaInboxAddMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }

        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        if(rspMsgBody != null){
            // Hands back only the inbox add response; a missing wrapper is logged and yields null.
            return rspMsgBody.VelneliaInboxAddMsgRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$VelneliaInboxAddMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
            return null;
        }
    }

    @Override
    public Object sendCmd(ProtoCallback protoCallback, ExtReqHead.ExtHeadField handler, Object... params) throws ProtoException {
        if (params.length <= 0) {
            return null;
        }

        QQDiskReqArg.VelneliaInboxAddMsgReq_Arg req_arg = (QQDiskReqArg.VelneliaInboxAddMsgReq_Arg) params[0];
        VelneliaClient.VelneliaInboxAddMsgReq req_body = new VelneliaClient.VelneliaInboxAddMsgReq();

        // dir_item is read without a null check, so callers must set it; only its two members may
        // be null.
        VelneliaClient.DirItem dirItem = new VelneliaClient.DirItem();
        if(req_arg.dir_item.second != null){
            // second goes to pdir_key unchanged, while first goes to dir_key after
            // ByteStringUtil.toByteString.
            dirItem.pdir_key.d(req_arg.dir_item.second);
        }
        if(req_arg.dir_item.first != null){
            dirItem.dir_key.d(ByteStringUtil.toByteString(req_arg.dir_item.first));
        }
        // The DirItem is attached even when both of its members were null.
        req_body.dir_item.set(dirItem);

        if(req_arg.pass_word != null){
            req_body.pass_word.d(req_arg.pass_word);
        }
        // expired_time is copied without a null check, unlike pass_word.
        req_body.expired_time.d(req_arg.expired_time);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaInboxAddMsgReq_body.set(req_body);
        if (req_arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(req_arg.extReqHead);
        }
        if (req_arg.extReqType != 0) {
            // A nonzero extReqType overrides the head copied above.
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(req_arg.extReqType, reqMsgBody));
        }
        SendPackageUtil.wrapperExtHead(req_arg.getCmd(),reqMsgBody);
        msgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);

        byte[] data = msgBody.toByteArray();
        // With a callback, returns null at once; otherwise returns the channel's synchronous
        // result.
        if (protoCallback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(req_arg, data, this, protoCallback);
            return null;
        } else {
            return CmdChannel.getInstance().sendArgSyncWithInjector(req_arg, data, this);
        }
    }
}
