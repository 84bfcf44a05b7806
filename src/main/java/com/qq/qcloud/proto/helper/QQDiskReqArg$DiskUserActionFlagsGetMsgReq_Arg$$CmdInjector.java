/*
 * Requests user action flags over the command channel and extracts the matching reply. sendCmd
 * copies id and is_get_all into a new request, places it in a request body with the chosen
 * extension header, serializes the outer message and sends it with or without a callback.
 * decodeRspBody parses reply bytes back into the outer message and returns its action-flags reply
 * field.
 */
package com.qq.qcloud.proto.helper;

import app.channel.CmdChannel;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;
import cmd.ProtoCallback;

public class QQDiskReqArg$DiskUserActionFlagsGetMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... objArr) {
        // Guards the objArr[0] access below; a call with no arguments returns null.
        if (objArr.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody MsgBodyobj;
        try {
            MsgBodyobj = (new VelneliaClient.MsgBody()).mergeFrom((byte[])objArr[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$DiskUserActionFlagsGetMsgReq_Arg$$CmdInjector","decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = MsgBodyobj.RspMsg_body.get();
        if(rspMsgBody != null){
            // Handed back as the field object held in the body, not passed through get().
            return rspMsgBody.DiskUserActionFlagsGetMsgRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$DiskUserActionFlagsGetMsgReq_Arg$$CmdInjector","rspMsgBody is null.");
        }
        return null;
    }

    @Override
    public Object sendCmd(final ProtoCallback protoCallback, final ExtReqHead.ExtHeadField extHeadField, Object... objArr) throws ProtoException {
        if (objArr.length <= 0) return null;
        final QQDiskReqArg.DiskUserActionFlagsGetMsgReq_Arg argObj = (QQDiskReqArg.DiskUserActionFlagsGetMsgReq_Arg)objArr[0];
        VelneliaClient.DiskUserActionFlagsGetMsgReq reqObj = new VelneliaClient.DiskUserActionFlagsGetMsgReq();
        // Both fields are copied as given with no checks here, so for example id 5 and is_get_all
        // true are set on the request unchanged.
        reqObj.id.setValue(argObj.id);
        reqObj.is_get_all.setValue(argObj.is_get_all);

        VelneliaClient.MsgBody MsgBodyobj = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskUserActionFlagsGetMsgReq_body.set(reqObj);
        if(argObj.extReqHead != null) {
            reqMsgBody.ext_req_head.set(argObj.extReqHead);
        }

        // Placed after the extReqHead copy, so a nonzero extReqType replaces the caller's header.
        if (argObj.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(argObj.extReqType, reqMsgBody));
        }
        SendPackageUtil.wrapperExtHead(argObj.getCmd(), reqMsgBody);
        MsgBodyobj.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        MsgBodyobj.setHasFlag(true);

        byte[] sendByte =  MsgBodyobj.toByteArray();
        // A callback selects the async send and a null return; without one, this call returns the
        // channel's synchronous result.
        if (protoCallback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(argObj, sendByte, this, protoCallback);
            return null;
        }

        return CmdChannel.getInstance().sendArgSyncWithInjector(argObj,sendByte,this);
    }
}
