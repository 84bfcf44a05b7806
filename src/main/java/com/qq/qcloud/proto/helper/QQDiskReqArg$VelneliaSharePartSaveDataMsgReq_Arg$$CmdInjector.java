/*
 * Builds and sends the request that saves part of a share into a destination directory, and
 * unpacks the matching reply. sendCmd copies the non-null fields of the arg into a
 * VelneliaSharePartSaveDataMsgReq, wraps it in ReqMsgBody and MsgBody, attaches an ext head and
 * serialises the result for CmdChannel. decodeRspBody parses reply bytes back into a MsgBody and
 * returns its VelneliaSharePartSaveDataMsgRsp_body. Both methods return null when given no
 * arguments.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$VelneliaSharePartSaveDataMsgReq_Arg$$CmdInjector implements CmdInjector {

  @Override
  public Object decodeRspBody(Object... objects) {
    // Only objects[0] is read, and it must be a byte array: the cast sits outside the try, so a
    // wrong type throws ClassCastException rather than returning null.
    if (objects.length <= 0) {
      return null;
    }
    byte[] msgBodyBuf = (byte[]) objects[0];
    VelneliaClient.MsgBody rspMsgBody = null;
    try {
      rspMsgBody = new VelneliaClient.MsgBody().mergeFrom(msgBodyBuf);
    } catch (Exception e) {
      LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaSharePartSaveDataMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
      return null;
    }
    // A parse failure and an absent RspMsg_body both end in null, so a caller cannot tell a bad
    // buffer from an empty reply by the return value.
    VelneliaClient.RspMsgBody rspMsgBodyImpl = rspMsgBody.RspMsg_body.get();
    if (rspMsgBodyImpl == null) {
      LogUtils.logWarn("QQDiskReqArg$VelneliaSharePartSaveDataMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
      return null;
    }

    return rspMsgBodyImpl.VelneliaSharePartSaveDataMsgRsp_body;
  }

  @Override
  public Object sendCmd(ProtoCallback callBack, ExtReqHead.ExtHeadField extHeadField, Object... objects) throws ProtoException {
    if (objects.length <= 0) {
      return null;
    }

    QQDiskReqArg.VelneliaSharePartSaveDataMsgReq_Arg arg = (QQDiskReqArg.VelneliaSharePartSaveDataMsgReq_Arg) objects[0];
    VelneliaClient.VelneliaSharePartSaveDataMsgReq mainReq = new VelneliaClient.VelneliaSharePartSaveDataMsgReq();
        String share_key = arg.share_key;
    // A null string leaves its field unset, while is_save_all below is set whatever the arg holds.
    if (share_key != null) {
      mainReq.share_key.setValue(share_key);
    }
    String pwd = arg.pwd;
    if (pwd != null) {
      mainReq.pwd.setValue(pwd);
    }
    String dst_ppdir_key = arg.dst_ppdir_key;
    if (dst_ppdir_key != null) {
      // The two directory keys go through ByteStringUtil.encode before being set, while share_key
      // and pwd are set as plain strings.
      mainReq.dst_ppdir_key.setValue(ByteStringUtil.encode(dst_ppdir_key));
    }
    String dst_pdir_key = arg.dst_pdir_key;
    if (dst_pdir_key != null) {
      mainReq.dst_pdir_key.setValue(ByteStringUtil.encode(dst_pdir_key));
    }
    mainReq.is_save_all.setValue(arg.is_save_all);


    VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
    VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();

    reqMsgBody.VelneliaSharePartSaveDataMsgReq_body.set(mainReq);

    VelneliaClient.ExtReqHead field = arg.extReqHead;
    if(field != null){
      reqMsgBody.ext_req_head.set(field);
    }

    int extCount = arg.extReqType;
    if (extCount != 0) {
      VelneliaClient.ExtReqHead extHead = SendPackageUtil.getExtReqHead(extCount, reqMsgBody);
      reqMsgBody.ext_req_head.set(extHead);
    }

    int cmdName = arg.getCmd();
    SendPackageUtil.wrapperExtHead(cmdName, reqMsgBody);
    msgBody.ReqMsg_body = reqMsgBody;
    reqMsgBody.setHasFlag(true);
    msgBody.setHasFlag(true);
    byte[] data = msgBody.toByteArray();

    // With a callback the request is sent asynchronously; otherwise the call blocks for the result.
    if (callBack != null) {
      CmdChannel.getInstance().sendArgWithInjectorAsync(arg, data, this, callBack);
    } else {
      return CmdChannel.getInstance().sendArgSyncWithInjector(arg, data, this);
    }
    return null;
  }
}
