/*
 * Encodes an inbox-info request for one directory, sends it on the shared command channel and
 * later pulls the matching reply out of raw bytes. sendCmd builds the inner request from the
 * caller's argument object, wraps it in a request envelope with an extended head, serialises it
 * and passes the bytes and this injector to the channel. When no callback is given the send
 * blocks. decodeRspBody reverses the envelope and returns only the inbox-info reply, or null on
 * any failure.
 */
package com.qq.qcloud.proto.helper;

import app.channel.CmdChannel;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;

public class QQDiskReqArg$VelneliaInboxInfoGetMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... objects) {
        VelneliaClient.MsgBody obj = null;
        if (objects.length <= 0) {
            return null;
        }
        // The byte[] cast is inside the try, so a wrong argument type is logged and ends as null,
        // just like bytes that cannot be parsed.
        try {
            obj = new VelneliaClient.MsgBody().mergeFrom((byte[]) objects[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaInboxInfoGetMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
        }
        // obj stays null only when parsing threw, so a failed decode returns null rather than an
        // exception.
        if (obj == null) {
            return null;
        }
        VelneliaClient.RspMsgBody rsp_msg_body = obj.RspMsg_body.get();
        if (rsp_msg_body != null) {
            return rsp_msg_body.VelneliaInboxInfoGetMsgRsp_body;
        }
        LogUtils.logWarn("QQDiskReqArg$VelneliaInboxInfoGetMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
        return null;
    }

    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... objects) throws ProtoException {
        if (objects.length <= 0) {
            return null;
        }
        QQDiskReqArg.VelneliaInboxInfoGetMsgReq_Arg reqBody = (QQDiskReqArg.VelneliaInboxInfoGetMsgReq_Arg) objects[0];
        VelneliaClient.VelneliaInboxInfoGetMsgReq body = new VelneliaClient.VelneliaInboxInfoGetMsgReq();
        VelneliaClient.DirItem dir_item = new VelneliaClient.DirItem();
        // The directory pair is split by position: second becomes pdir_key as a string, and first
        // becomes dir_key after conversion to bytes. A null half is left unset, but
        // reqBody.dir_item itself is read unchecked and must be non-null.
        String str = reqBody.dir_item.second;
        if (str != null) {
            dir_item.pdir_key.d(str);
        }
        str = reqBody.dir_item.first;
        if (str != null) {
            dir_item.dir_key.d(ByteStringUtil.toBytes(str));
        }
        body.dir_item.set(dir_item);
        VelneliaClient.MsgBody sendMsgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaInboxInfoGetMsgReq_body.set(body);
        if (reqBody.extReqHead != null) {
            reqMsgBody.ext_req_head.set(reqBody.extReqHead);
        }
        // A non-zero extReqType is applied after any caller-supplied head, so its generated head
        // is the one set last.
        if (reqBody.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(reqBody.extReqType, reqMsgBody));
        }
        SendPackageUtil.wrapperExtHead(reqBody.getCmd(), reqMsgBody);
        sendMsgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        sendMsgBody.setHasFlag(true);
        byte[] data = sendMsgBody.toByteArray();
        // Without a callback the call blocks and returns the channel's result; with one it returns
        // null at once.
        if (callback == null) {
            return CmdChannel.getInstance().sendArgSyncWithInjector(reqBody, data, this);
        }
        CmdChannel.getInstance().sendArgWithInjectorAsync(reqBody, data, this, callback);
        return null;
    }
}
