/*
 * Builds the paged share-list request, sends it on the command channel and extracts the share-list
 * reply. sendCmd copies the offset, size, order, load type, local version and count-only flag into
 * the request. It then wraps the request in the request envelope, settles the extended head and
 * serialises the whole message. decodeRspBody parses reply bytes and returns the share-list
 * response part, or null if parsing fails or the body is absent.
 */
package com.qq.qcloud.proto.helper;

import app.channel.CmdChannel;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

public class QQDiskReqArg$VelneliaShareListReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... objects) {
        VelneliaClient.MsgBody obj = null;
        if (objects.length <= 0) {
            return null;
        }
        try {
            // Both a failed parse and a non-byte[] argument are logged here and leave obj null.
            obj = new VelneliaClient.MsgBody().mergeFrom((byte[]) objects[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaShareListReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
        }
        if (obj == null) {
            return null;
        }
        VelneliaClient.RspMsgBody rsp_msg_body = obj.RspMsg_body.get();
        if (rsp_msg_body != null) {
            // Only the share-list response field is returned to the caller.
            return rsp_msg_body.VelneliaShareListMsgRsp_body;
        }
        LogUtils.logWarn("QQDiskReqArg$VelneliaShareListReq_Arg$$CmdInjector", "rspMsgBody is null.");
        return null;
    }

    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... objects) throws ProtoException {
        if (objects.length <= 0) {
            return null;
        }
        QQDiskReqArg.VelneliaShareListReq_Arg reqBody = (QQDiskReqArg.VelneliaShareListReq_Arg) objects[0];
        VelneliaClient.VelneliaShareListMsgReq body = new VelneliaClient.VelneliaShareListMsgReq();
        // The paging and ordering values are copied as given, with no range check here. Only
        // local_ver is null-checked.
        body.offset.d(reqBody.offset);
        body.size.d(reqBody.size);
        body.order.d(reqBody.order);
        body.load_type.d(reqBody.load_type);
        String str = reqBody.local_ver;
        if (str != null) {
            body.local_ver.d(str);
        }
        // get_count_only is copied as given as well.
        body.get_count_only.d(reqBody.get_count_only);
        VelneliaClient.MsgBody sendMsgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaShareListMsgReq_body.set(body);
        if (reqBody.extReqHead != null) {
            reqMsgBody.ext_req_head.set(reqBody.extReqHead);
        }
        // A non-zero extReqType overrides any head from extReqHead, because it is set afterwards.
        if (reqBody.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(reqBody.extReqType, reqMsgBody));
        }
        SendPackageUtil.wrapperExtHead(reqBody.getCmd(), reqMsgBody);
        sendMsgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        sendMsgBody.setHasFlag(true);
        byte[] data = sendMsgBody.toByteArray();
        // Without a callback the send blocks and returns the channel's result; with one, the send
        // is asynchronous and null is returned.
        if (callback == null) {
            return CmdChannel.getInstance().sendArgSyncWithInjector(reqBody, data, this);
        }
        CmdChannel.getInstance().sendArgWithInjectorAsync(reqBody, data, this, callback);
        return null;
    }
}
