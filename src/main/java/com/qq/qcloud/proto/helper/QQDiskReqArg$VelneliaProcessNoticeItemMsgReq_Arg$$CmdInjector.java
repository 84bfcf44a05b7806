/*
 * Turns a request to process one notice item, given by its id and a read flag, into encoded bytes,
 * sends them, and extracts the matching reply from incoming bytes. sendCmd fills the inner
 * request, places it in the request envelope, settles the extended head and passes the result to
 * the command channel together with this injector. decodeRspBody parses reply bytes and keeps only
 * the process-notice-item response.
 */
package com.qq.qcloud.proto.helper;

import app.channel.CmdChannel;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

public class QQDiskReqArg$VelneliaProcessNoticeItemMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... objects) {
        VelneliaClient.MsgBody obj = null;
        if (objects.length <= 0) {
            return null;
        }
        // Any exception here is only logged, including a ClassCastException when objects[0] is not
        // a byte array.
        try {
            obj = new VelneliaClient.MsgBody().mergeFrom((byte[]) objects[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaProcessNoticeItemMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
        }
        if (obj == null) {
            return null;
        }
        VelneliaClient.RspMsgBody rsp_msg_body = obj.RspMsg_body.get();
        if (rsp_msg_body != null) {
            // Only the process-notice-item reply field is returned; any other reply fields in the
            // envelope are ignored.
            return rsp_msg_body.VelneliaProcessNoticeItemMsgRsp_body;
        }
        LogUtils.logWarn("QQDiskReqArg$VelneliaProcessNoticeItemMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
        return null;
    }

    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... objects) throws ProtoException {
        if (objects.length <= 0) {
            return null;
        }
        QQDiskReqArg.VelneliaProcessNoticeItemMsgReq_Arg reqBody = (QQDiskReqArg.VelneliaProcessNoticeItemMsgReq_Arg) objects[0];
        VelneliaClient.VelneliaProcessNoticeItemMsgReq body = new VelneliaClient.VelneliaProcessNoticeItemMsgReq();
        // A null notice_id leaves that field unset, while read_flag is always copied.
        String str = reqBody.notice_id;
        if (str != null) {
            body.notice_id.d(str);
        }
        body.read_flag.d(reqBody.read_flag);
        VelneliaClient.MsgBody sendMsgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaProcessNoticeItemMsgReq_body.set(body);
        // A caller-supplied head is kept unless extReqType is non-zero. In that case
        // SendPackageUtil builds a head from the type and the partly built body, and that head is
        // set afterwards.
        if (reqBody.extReqHead != null) {
            reqMsgBody.ext_req_head.set(reqBody.extReqHead);
        }
        if (reqBody.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(reqBody.extReqType, reqMsgBody));
        }
        SendPackageUtil.wrapperExtHead(reqBody.getCmd(), reqMsgBody);
        // ReqMsg_body is assigned directly, and both messages get setHasFlag(true) before
        // toByteArray, so serialisation runs only on the completed envelope.
        sendMsgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        sendMsgBody.setHasFlag(true);
        byte[] data = sendMsgBody.toByteArray();
        if (callback == null) {
            return CmdChannel.getInstance().sendArgSyncWithInjector(reqBody, data, this);
        }
        CmdChannel.getInstance().sendArgWithInjectorAsync(reqBody, data, this, callback);
        return null;
    }
}
