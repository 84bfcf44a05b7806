/*
 * Builds the request that fetches a shared download list, identified by its owner and list id,
 * sends it, and decodes the reply. sendCmd fills the request from the argument object and wraps it
 * in the request envelope with the extended head. It then passes the serialised bytes to the
 * command channel. decodeRspBody turns reply bytes back into the envelope and returns the
 * download-list response part, or null when decoding or the response body is missing.
 */
package com.qq.qcloud.proto.helper;

import app.channel.CmdChannel;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

public class QQDiskReqArg$VelneliaShareDownloadListGetMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... objects) {
        VelneliaClient.MsgBody obj = null;
        if (objects.length <= 0) {
            return null;
        }
        try {
            // Parse or cast failures are logged here and leave obj null.
            obj = new VelneliaClient.MsgBody().mergeFrom((byte[]) objects[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaShareDownloadListGetMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
        }
        if (obj == null) {
            return null;
        }
        VelneliaClient.RspMsgBody rsp_msg_body = obj.RspMsg_body.get();
        // Only the share-download-list reply is returned from the envelope.
        if (rsp_msg_body != null) {
            return rsp_msg_body.VelneliaShareDownloadListGetMsgRsp_body;
        }
        LogUtils.logWarn("QQDiskReqArg$VelneliaShareDownloadListGetMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
        return null;
    }

    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... objects) throws ProtoException {
        if (objects.length <= 0) {
            return null;
        }
        QQDiskReqArg.VelneliaShareDownloadListGetMsgReq_Arg reqBody = (QQDiskReqArg.VelneliaShareDownloadListGetMsgReq_Arg) objects[0];
        VelneliaClient.VelneliaShareDownloadListGetMsgReq body = new VelneliaClient.VelneliaShareDownloadListGetMsgReq();
        // list_owner is copied without a null check, while a null list_id leaves that field unset.
        body.list_owner.d(reqBody.list_owner);
        String str = reqBody.list_id;
        if (str != null) {
            body.list_id.d(str);
        }
        VelneliaClient.MsgBody sendMsgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaShareDownloadListGetMsgReq_body.set(body);
        // The caller's own head is used first; a non-zero extReqType below replaces it with a
        // generated one.
        if (reqBody.extReqHead != null) {
            reqMsgBody.ext_req_head.set(reqBody.extReqHead);
        }
        if (reqBody.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(reqBody.extReqType, reqMsgBody));
        }
        // Runs only once the head is final, since it receives the assembled request body.
        SendPackageUtil.wrapperExtHead(reqBody.getCmd(), reqMsgBody);
        sendMsgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        sendMsgBody.setHasFlag(true);
        byte[] data = sendMsgBody.toByteArray();
        // The synchronous path returns the channel's result; the asynchronous path returns null
        // and reports through callback.
        if (callback == null) {
            return CmdChannel.getInstance().sendArgSyncWithInjector(reqBody, data, this);
        }
        CmdChannel.getInstance().sendArgWithInjectorAsync(reqBody, data, this, callback);
        return null;
    }
}
