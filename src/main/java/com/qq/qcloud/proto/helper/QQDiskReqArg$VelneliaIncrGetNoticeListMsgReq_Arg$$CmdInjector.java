/*
 * Builds and sends the incremental notice-list request and extracts its reply. sendCmd copies the
 * caller's local version, count and load type into the request and wraps it in the common request
 * envelope. It then ships the serialised bytes over the command channel. decodeRspBody parses
 * incoming bytes back into that envelope. The same instance serves both directions, because it
 * passes itself to the channel with each request.
 */
package com.qq.qcloud.proto.helper;

import app.channel.CmdChannel;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

public class QQDiskReqArg$VelneliaIncrGetNoticeListMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... objects) {
        // Starts as null so that a parse failure falls through to the null check below.
        VelneliaClient.MsgBody obj = null;
        if (objects.length <= 0) {
            return null;
        }
        try {
            obj = new VelneliaClient.MsgBody().mergeFrom((byte[]) objects[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaIncrGetNoticeListMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
        }
        if (obj == null) {
            return null;
        }
        // A reply envelope without a response body is logged and yields null, as do an empty
        // argument list and undecodable bytes.
        VelneliaClient.RspMsgBody rsp_msg_body = obj.RspMsg_body.get();
        if (rsp_msg_body != null) {
            return rsp_msg_body.VelneliaIncrGetNoticeListMsgRsp_body;
        }
        LogUtils.logWarn("QQDiskReqArg$VelneliaIncrGetNoticeListMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
        return null;
    }

    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... objects) throws ProtoException {
        // With no argument object nothing is built or sent, and null is returned.
        if (objects.length <= 0) {
            return null;
        }
        QQDiskReqArg.VelneliaIncrGetNoticeListMsgReq_Arg reqBody = (QQDiskReqArg.VelneliaIncrGetNoticeListMsgReq_Arg) objects[0];
        VelneliaClient.VelneliaIncrGetNoticeListMsgReq body = new VelneliaClient.VelneliaIncrGetNoticeListMsgReq();
        // Only local_version is null-checked; count and load_type are copied as given.
        String str = reqBody.local_version;
        if (str != null) {
            body.local_version.d(str);
        }
        body.count.d(reqBody.count);
        body.load_type.d(reqBody.load_type);
        VelneliaClient.MsgBody sendMsgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaIncrGetNoticeListMsgReq_body.set(body);
        if (reqBody.extReqHead != null) {
            reqMsgBody.ext_req_head.set(reqBody.extReqHead);
        }
        if (reqBody.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(reqBody.extReqType, reqMsgBody));
        }
        // Runs after the extended head is settled, so it receives the request body with its final
        // head.
        SendPackageUtil.wrapperExtHead(reqBody.getCmd(), reqMsgBody);
        sendMsgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        sendMsgBody.setHasFlag(true);
        byte[] data = sendMsgBody.toByteArray();
        // callback chooses the mode: null means a blocking send whose result is returned,
        // otherwise the send is asynchronous and this method returns null.
        if (callback == null) {
            return CmdChannel.getInstance().sendArgSyncWithInjector(reqBody, data, this);
        }
        CmdChannel.getInstance().sendArgWithInjectorAsync(reqBody, data, this, callback);
        return null;
    }
}
