/*
 * Builds a local function report request from the arg object and wraps it with its extension head
 * in a MsgBody. It sends the bytes over CmdChannel, and decodeRspBody later unpacks the reply
 * bytes into the report response field. sendCmd hands this injector to the channel together with
 * the bytes.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

import java.util.ArrayList;

public class QQDiskReqArg$VelneliaActLocalFunctionReport_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... params) {
        // With no params there are no reply bytes to parse, so null is returned before any cast.
        if (params.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody rspBody = null;
        try {
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) params[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaActLocalFunctionReport_Arg$$CmdInjector", "decode Rsp Body failed.", e);
            return null;
        }

        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        // A reply that lacks its response wrapper is logged and yields null, the same as a failed
        // parse.
        if(rspMsgBody != null){
            return rspMsgBody.VelneliaActLocalFunctionReportMsgRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$VelneliaActLocalFunctionReport_Arg$$CmdInjector", "rspMsgBody is null.");
            return null;
        }
    }

    @Override
    public Object sendCmd(ProtoCallback protoCallback, ExtReqHead.ExtHeadField handler, Object... params) throws ProtoException {
        if (params.length <= 0) {
            return null;
        }

        QQDiskReqArg.VelneliaActLocalFunctionReport_Arg req_arg = (QQDiskReqArg.VelneliaActLocalFunctionReport_Arg) params[0];
        VelneliaClient.VelneliaActLocalFunctionReportMsgReq req_body = new VelneliaClient.VelneliaActLocalFunctionReportMsgReq();

        if(req_arg.local_function_report_items != null){
            // A null list leaves the field unset. Otherwise a new ArrayList copy is passed, so
            // later changes to the arg's list do not alter this request.
            req_body.local_function_report_items.h(new ArrayList<>(req_arg.local_function_report_items));
        }

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaActLocalFunctionReportMsgReq_body.set(req_body);
        if (req_arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(req_arg.extReqHead);
        }
        // A nonzero type replaces the head copied just above. For example, an extReqHead set with
        // type 0 is kept, but with type 2 the generated head wins.
        if (req_arg.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(req_arg.extReqType, reqMsgBody));
        }
        SendPackageUtil.wrapperExtHead(req_arg.getCmd(),reqMsgBody);
        msgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);

        byte[] data = msgBody.toByteArray();
        // A callback makes the send asynchronous and returns null at once. Without one the call
        // blocks and returns the channel's result.
        if (protoCallback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(req_arg, data, this, protoCallback);
            return null;
        } else {
            return CmdChannel.getInstance().sendArgSyncWithInjector(req_arg, data, this);
        }
    }
}
