/*
 * Sends a lab project experience application and decodes its reply. sendCmd sets project_id and
 * timeout_redo from the argument on a new request, embeds it in a request body, settles the
 * extension header and hands the serialized outer message to the command channel, asynchronously
 * if a callback is given. decodeRspBody parses reply bytes and returns the matching reply field.
 */
package com.qq.qcloud.proto.helper;

import app.channel.CmdChannel;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;
import cmd.ProtoCallback;

public class QQDiskReqArg$LabProjectApplyToExperienceMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... objArr) {
        // No arguments means nothing to decode, so null is returned.
        if (objArr.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody MsgBodyobj;
        try {
            MsgBodyobj = (new VelneliaClient.MsgBody()).mergeFrom((byte[])objArr[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$LabProjectApplyToExperienceMsgReq_Arg$$CmdInjector","decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = MsgBodyobj.RspMsg_body.get();
        if(rspMsgBody != null){
            // Returned as the field object held in the body; a missing reply body is logged and
            // yields null instead.
            return rspMsgBody.LabProjectApplyToExperienceMsgRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$LabProjectApplyToExperienceMsgReq_Arg$$CmdInjector","rspMsgBody is null.");
        }
        return null;
    }

    @Override
    public Object sendCmd(final ProtoCallback protoCallback, final ExtReqHead.ExtHeadField extHeadField, Object... objArr) throws ProtoException {
        if (objArr.length <= 0) return null;
        final QQDiskReqArg.LabProjectApplyToExperienceMsgReq_Arg argObj = (QQDiskReqArg.LabProjectApplyToExperienceMsgReq_Arg)objArr[0];
        VelneliaClient.LabProjectApplyToExperienceMsgReq reqObj = new VelneliaClient.LabProjectApplyToExperienceMsgReq();
        // Both values are copied as given on every call, with no validation in this method.
        reqObj.project_id.setValue(argObj.project_id);
        reqObj.timeout_redo.setValue(argObj.timeout_redo);

        VelneliaClient.MsgBody MsgBodyobj = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.LabProjectApplyToExperienceMsgReq_body.set(reqObj);
        if(argObj.extReqHead != null) {
            reqMsgBody.ext_req_head.set(argObj.extReqHead);
        }

        // Because this comes after the extReqHead copy, any nonzero extReqType discards a supplied
        // header in favour of the built one.
        if (argObj.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(argObj.extReqType, reqMsgBody));
        }
        SendPackageUtil.wrapperExtHead(argObj.getCmd(), reqMsgBody);
        MsgBodyobj.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        MsgBodyobj.setHasFlag(true);

        byte[] sendByte =  MsgBodyobj.toByteArray();
        if (protoCallback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(argObj, sendByte, this, protoCallback);
            return null;
        }

        // Synchronous path, reached only when protoCallback is null; the channel's result is
        // returned as is.
        return CmdChannel.getInstance().sendArgSyncWithInjector(argObj,sendByte,this);
    }
}
