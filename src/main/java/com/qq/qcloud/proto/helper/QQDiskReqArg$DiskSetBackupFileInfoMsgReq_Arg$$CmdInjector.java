/*
 * Encodes a backup-file-info update, sends it, and decodes the reply. sendCmd fills a new request
 * from the argument's value and op_type, nests it in a request body, fixes the extension header
 * and passes the serialized outer message to the command channel. decodeRspBody reverses this for
 * reply bytes and returns the set-info reply field. Only the first element of each varargs array
 * is used.
 */
package com.qq.qcloud.proto.helper;

import app.channel.CmdChannel;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;
import cmd.ProtoCallback;

public class QQDiskReqArg$DiskSetBackupFileInfoMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... objArr) {
        if (objArr.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody MsgBodyobj;
        try {
            MsgBodyobj = (new VelneliaClient.MsgBody()).mergeFrom((byte[])objArr[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$DiskSetBackupFileInfoMsgReq_Arg$$CmdInjector","decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = MsgBodyobj.RspMsg_body.get();
        // A parsed message without a reply body is logged as a warning and yields null, the same
        // result as a parse failure.
        if(rspMsgBody != null){
            return rspMsgBody.DiskSetBackupFileInfoRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$DiskSetBackupFileInfoMsgReq_Arg$$CmdInjector","rspMsgBody is null.");
        }
        return null;
    }

    @Override
    public Object sendCmd(final ProtoCallback protoCallback, final ExtReqHead.ExtHeadField extHeadField, Object... objArr) throws ProtoException {
        if (objArr.length <= 0) return null;
        final QQDiskReqArg.DiskSetBackupFileInfoMsgReq_Arg argObj = (QQDiskReqArg.DiskSetBackupFileInfoMsgReq_Arg)objArr[0];
        VelneliaClient.DiskSetBackupFileInfoReq reqObj = new VelneliaClient.DiskSetBackupFileInfoReq();
        // value is copied only when non-null, while op_type on the next line is set on every call
        // whatever its value.
        if (argObj.value != null) {
            reqObj.value.setValue(argObj.value);
        }
        reqObj.op_type.setValue(argObj.op_type);

        VelneliaClient.MsgBody MsgBodyobj = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskSetBackupFileInfoReq_body.set(reqObj);
        if(argObj.extReqHead != null) {
            reqMsgBody.ext_req_head.set(argObj.extReqHead);
        }

        // Checked after the extReqHead copy, so a nonzero type wins over a supplied header.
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
            // Callers passing a callback get null here, so null alone does not distinguish this
            // branch from the empty-argument return above.
            return null;
        }

        return CmdChannel.getInstance().sendArgSyncWithInjector(argObj,sendByte,this);
    }
}
