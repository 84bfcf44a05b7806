/*
 * Builds a user configuration query, sends it, and decodes the reply. sendCmd copies the
 * argument's six get_ fields into a new request, wraps it in a request body with its extension
 * header and passes the serialized message to the command channel. decodeRspBody parses the
 * returned bytes and returns the config-get reply field. Nothing persists between calls.
 */
package com.qq.qcloud.proto.helper;

import app.channel.CmdChannel;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;
import cmd.ProtoCallback;

public class QQDiskReqArg$DiskUserConfigGetMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... objArr) {
        if (objArr.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody MsgBodyobj;
        try {
            MsgBodyobj = (new VelneliaClient.MsgBody()).mergeFrom((byte[])objArr[0]);
        } catch (Exception e) {
            // Parse errors, including a non-byte-array element zero, are logged and turned into
            // null.
            LogUtils.logWarnThrowable("QQDiskReqArg$DiskUserConfigGetMsgReq_Arg$$CmdInjector","decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = MsgBodyobj.RspMsg_body.get();
        if(rspMsgBody != null){
            return rspMsgBody.DiskUserConfigGetMsgRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$DiskUserConfigGetMsgReq_Arg$$CmdInjector","rspMsgBody is null.");
        }
        return null;
    }

    @Override
    public Object sendCmd(final ProtoCallback protoCallback, final ExtReqHead.ExtHeadField extHeadField, Object... objArr) throws ProtoException {
        if (objArr.length <= 0) return null;
        final QQDiskReqArg.DiskUserConfigGetMsgReq_Arg argObj = (QQDiskReqArg.DiskUserConfigGetMsgReq_Arg)objArr[0];
        VelneliaClient.DiskUserConfigGetMsgReq reqObj = new VelneliaClient.DiskUserConfigGetMsgReq();
        // All six selectors are copied unconditionally, so each one in the request matches the
        // argument whatever its value.
        reqObj.get_upload_flow.setValue(argObj.get_upload_flow);
        reqObj.get_coupon.setValue(argObj.get_coupon);
        reqObj.get_vip.setValue(argObj.get_vip);
        reqObj.get_backup_control.setValue(argObj.get_backup_control);
        reqObj.get_od_coupon.setValue(argObj.get_od_coupon);
        reqObj.get_popup_info.setValue(argObj.get_popup_info);

        VelneliaClient.MsgBody MsgBodyobj = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskUserConfigGetMsgReq_body.set(reqObj);
        if(argObj.extReqHead != null) {
            reqMsgBody.ext_req_head.set(argObj.extReqHead);
        }

        // A nonzero extReqType overrides whatever header the previous step copied; with extReqType
        // 0, the copied header, if any, stays.
        if (argObj.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(argObj.extReqType, reqMsgBody));
        }
        // Runs last among the header steps, so it receives the body with the final header in
        // place.
        SendPackageUtil.wrapperExtHead(argObj.getCmd(), reqMsgBody);
        MsgBodyobj.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        MsgBodyobj.setHasFlag(true);

        byte[] sendByte =  MsgBodyobj.toByteArray();
        // Callback present: async send and null return; callback absent: blocking send whose
        // result is returned.
        if (protoCallback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(argObj, sendByte, this, protoCallback);
            return null;
        }

        return CmdChannel.getInstance().sendArgSyncWithInjector(argObj,sendByte,this);
    }
}
