/*
 * Handles the picture-backup directory query. sendCmd packs an empty directory-get request into a
 * request body, resolves its extension header and sends the serialized message over the command
 * channel, either synchronously or asynchronously. decodeRspBody turns the reply bytes back into
 * the outer message and hands out its directory-get reply field. Each method looks only at the
 * first varargs element.
 */
package com.qq.qcloud.proto.helper;

import app.channel.CmdChannel;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;
import cmd.ProtoCallback;

public class QQDiskReqArg$DiskPicBackupDirGetReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... objArr) {
        // An empty varargs array yields null before any cast or parse.
        if (objArr.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody MsgBodyobj;
        try {
            MsgBodyobj = new VelneliaClient.MsgBody().mergeFrom((byte[])objArr[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable("QQDiskReqArg$DiskPicBackupDirGetReq_Arg$$CmdInjector","decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = MsgBodyobj.RspMsg_body.get();
        if(rspMsgBody != null){
            // Returned as the field held in the reply body, without calling get() on it as was
            // done for RspMsg_body; a missing reply body is logged and gives null.
            return rspMsgBody.DiskPicBackupDirGetRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$DiskPicBackupDirGetReq_Arg$$CmdInjector","rspMsgBody is null.");
        }
        return null;
    }

    @Override
    public Object sendCmd(final ProtoCallback protoCallback, final ExtReqHead.ExtHeadField extHeadField, Object... objArr) throws ProtoException {
        if (objArr.length <= 0) return null;
        final QQDiskReqArg.DiskPicBackupDirGetReq_Arg argObj = (QQDiskReqArg.DiskPicBackupDirGetReq_Arg)objArr[0];
        VelneliaClient.DiskPicBackupDirGetReq reqObj = new VelneliaClient.DiskPicBackupDirGetReq();

        VelneliaClient.MsgBody MsgBodyobj = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskPicBackupDirGetReq_body.set(reqObj);
        // A caller-supplied header is copied first; if extReqType is nonzero the next step
        // replaces it with one built by SendPackageUtil, so for example extReqType 2 discards the
        // copied header.
        if(argObj.extReqHead != null) {
            reqMsgBody.ext_req_head.set(argObj.extReqHead);
        }

        if (argObj.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(argObj.extReqType, reqMsgBody));
        }
        // Called once the header choice is final, so it receives the body with whichever header
        // won.
        SendPackageUtil.wrapperExtHead(argObj.getCmd(), reqMsgBody);
        MsgBodyobj.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        MsgBodyobj.setHasFlag(true);

        byte[] sendByte =  MsgBodyobj.toByteArray();
        if (protoCallback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(argObj, sendByte, this, protoCallback);
            return null;
        }

        return CmdChannel.getInstance().sendArgSyncWithInjector(argObj,sendByte,this);
    }
}
