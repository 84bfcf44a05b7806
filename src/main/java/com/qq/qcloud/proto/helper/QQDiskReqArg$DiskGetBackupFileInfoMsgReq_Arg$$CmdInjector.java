/*
 * Builds and sends one backup-file-info query and decodes its reply. sendCmd nests an empty
 * request in a request body, settles the extension header, serializes the outer message and gives
 * the bytes plus this injector to the command channel. decodeRspBody parses reply bytes and
 * extracts the matching reply field. Only element zero of each varargs array is read, and no state
 * is kept between calls.
 */
package com.qq.qcloud.proto.helper;

import app.channel.CmdChannel;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;
import cmd.ProtoCallback;

public class QQDiskReqArg$DiskGetBackupFileInfoMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... objArr) {
        if (objArr.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody MsgBodyobj;
        try {
            MsgBodyobj = (new VelneliaClient.MsgBody()).mergeFrom((byte[])objArr[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$DiskGetBackupFileInfoMsgReq_Arg$$CmdInjector","decode Rsp Body failed.", e);
            // A parse failure of any Exception type, including a failed cast of element zero, is
            // logged and becomes null instead of propagating.
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = MsgBodyobj.RspMsg_body.get();
        if(rspMsgBody != null){
            return rspMsgBody.DiskGetBackupFileInfoRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$DiskGetBackupFileInfoMsgReq_Arg$$CmdInjector","rspMsgBody is null.");
        }
        return null;
    }

    @Override
    public Object sendCmd(final ProtoCallback protoCallback, final ExtReqHead.ExtHeadField extHeadField, Object... objArr) throws ProtoException {
        if (objArr.length <= 0) return null;
        final QQDiskReqArg.DiskGetBackupFileInfoMsgReq_Arg argObj = (QQDiskReqArg.DiskGetBackupFileInfoMsgReq_Arg)objArr[0];
        // No fields are copied from the argument into this request object; it is placed into the
        // body empty.
        VelneliaClient.DiskGetBackupFileInfoReq reqObj = new VelneliaClient.DiskGetBackupFileInfoReq();

        VelneliaClient.MsgBody MsgBodyobj = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskGetBackupFileInfoReq_body.set(reqObj);
        if(argObj.extReqHead != null) {
            reqMsgBody.ext_req_head.set(argObj.extReqHead);
        }

        // Runs after the extReqHead copy, so a nonzero extReqType overrides any caller-supplied
        // header; with extReqType 0 the copied header stays.
        if (argObj.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(argObj.extReqType, reqMsgBody));
        }
        SendPackageUtil.wrapperExtHead(argObj.getCmd(), reqMsgBody);
        MsgBodyobj.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        MsgBodyobj.setHasFlag(true);

        byte[] sendByte =  MsgBodyobj.toByteArray();
        // With a callback, the channel gets the callback and null is returned at once; otherwise
        // the synchronous channel result is returned.
        if (protoCallback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(argObj, sendByte, this, protoCallback);
            return null;
        }

        return CmdChannel.getInstance().sendArgSyncWithInjector(argObj,sendByte,this);
    }
}
