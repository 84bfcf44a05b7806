/*
 * Encodes a request to delete shares named by a list of share keys, sends it on the command
 * channel and decodes the reply. sendCmd copies the key list into the request, adds the extended
 * head, serialises the envelope and sends it synchronously or asynchronously depending on the
 * callback. decodeRspBody parses the reply bytes and returns the share-delete response, or null.
 */
package com.qq.qcloud.proto.helper;

import app.channel.CmdChannel;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;

public class QQDiskReqArg$VelneliaShareDeleteReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... objects) {
        VelneliaClient.MsgBody obj = null;
        // An empty argument list gives null without touching the channel or the parser.
        if (objects.length <= 0) {
            return null;
        }
        try {
            obj = new VelneliaClient.MsgBody().mergeFrom((byte[]) objects[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaShareDeleteReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
        }
        if (obj == null) {
            return null;
        }
        // Reached only after a successful parse; a missing response body is logged and gives null.
        VelneliaClient.RspMsgBody rsp_msg_body = obj.RspMsg_body.get();
        if (rsp_msg_body != null) {
            return rsp_msg_body.VelneliaShareDeleteMsgRsp_body;
        }
        LogUtils.logWarn("QQDiskReqArg$VelneliaShareDeleteReq_Arg$$CmdInjector", "rspMsgBody is null.");
        return null;
    }

    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... objects) throws ProtoException {
        if (objects.length <= 0) {
            return null;
        }
        QQDiskReqArg.VelneliaShareDeleteReq_Arg reqBody = (QQDiskReqArg.VelneliaShareDeleteReq_Arg) objects[0];
        VelneliaClient.VelneliaShareDeleteMsgReq body = new VelneliaClient.VelneliaShareDeleteMsgReq();
        // A fresh ArrayList copy of the caller's keys is handed over, so the request does not hold
        // the caller's own list object. A null list leaves the field untouched, but an empty list
        // is still passed.
        if (reqBody.share_key_list != null) {
            body.share_key_list.g(new ArrayList<>(reqBody.share_key_list));
        }
        VelneliaClient.MsgBody sendMsgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaShareDeleteMsgReq_body.set(body);
        if (reqBody.extReqHead != null) {
            reqMsgBody.ext_req_head.set(reqBody.extReqHead);
        }
        // When non-zero, this replaces the head set just above, because it is set later.
        if (reqBody.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(reqBody.extReqType, reqMsgBody));
        }
        SendPackageUtil.wrapperExtHead(reqBody.getCmd(), reqMsgBody);
        sendMsgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        sendMsgBody.setHasFlag(true);
        // The bytes include the final ext head and whatever the wrapping step added.
        byte[] data = sendMsgBody.toByteArray();
        if (callback == null) {
            return CmdChannel.getInstance().sendArgSyncWithInjector(reqBody, data, this);
        }
        CmdChannel.getInstance().sendArgWithInjectorAsync(reqBody, data, this, callback);
        return null;
    }
}
