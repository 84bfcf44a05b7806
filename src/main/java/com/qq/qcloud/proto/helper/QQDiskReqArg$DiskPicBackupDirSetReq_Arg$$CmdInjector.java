/*
 * Sends the picture-backup directory set command and decodes its reply. sendCmd copies the
 * argument's pdir_key and dir_key into a fresh request as byte strings, wraps it in a request body
 * with its extension header, serializes the outer message and hands it to the command channel.
 * decodeRspBody parses returned bytes and picks out the directory-set reply field. The request is
 * built anew on each call, so nothing is shared between calls.
 */
package com.qq.qcloud.proto.helper;

import app.channel.CmdChannel;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;
import cmd.ProtoCallback;

public class QQDiskReqArg$DiskPicBackupDirSetReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... objArr) {
        if (objArr.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody MsgBodyobj;
        try {
            MsgBodyobj = new VelneliaClient.MsgBody().mergeFrom((byte[])objArr[0]);
        } catch (Exception e) {
            // Any Exception during parsing, including a bad cast of element zero, is logged here
            // and gives null.
            LogUtils.logWarnThrowable("QQDiskReqArg$DiskPicBackupDirSetReq_Arg$$CmdInjector","decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = MsgBodyobj.RspMsg_body.get();
        if(rspMsgBody != null){
            return rspMsgBody.DiskPicBackupDirSetRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$DiskPicBackupDirSetReq_Arg$$CmdInjector","rspMsgBody is null.");
        }
        return null;
    }

    @Override
    public Object sendCmd(final ProtoCallback protoCallback, final ExtReqHead.ExtHeadField extHeadField, Object... objArr) throws ProtoException {
        if (objArr.length <= 0) return null;
        final QQDiskReqArg.DiskPicBackupDirSetReq_Arg argObj = (QQDiskReqArg.DiskPicBackupDirSetReq_Arg)objArr[0];
        VelneliaClient.DiskPicBackupDirSetReq reqObj = new VelneliaClient.DiskPicBackupDirSetReq();
        // Each key is converted via ByteStringUtil only when non-null; a null key leaves that
        // request field unset rather than failing.
        if (argObj.pdir_key != null) {
            reqObj.pdir_key.setValue(ByteStringUtil.toByteString(argObj.pdir_key));
        }
        if (argObj.dir_key != null) {
            reqObj.dir_key.setValue(ByteStringUtil.toByteString(argObj.dir_key));
        }

        VelneliaClient.MsgBody MsgBodyobj = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.DiskPicBackupDirSetReq_body.set(reqObj);
        if(argObj.extReqHead != null) {
            reqMsgBody.ext_req_head.set(argObj.extReqHead);
        }

        // Overrides the header copied just above whenever extReqType is nonzero.
        if (argObj.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(argObj.extReqType, reqMsgBody));
        }
        SendPackageUtil.wrapperExtHead(argObj.getCmd(), reqMsgBody);
        MsgBodyobj.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        MsgBodyobj.setHasFlag(true);

        byte[] sendByte =  MsgBodyobj.toByteArray();
        // The async path returns null immediately; the sync path below returns the channel's
        // result.
        if (protoCallback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(argObj, sendByte, this, protoCallback);
            return null;
        }

        return CmdChannel.getInstance().sendArgSyncWithInjector(argObj,sendByte,this);
    }
}
