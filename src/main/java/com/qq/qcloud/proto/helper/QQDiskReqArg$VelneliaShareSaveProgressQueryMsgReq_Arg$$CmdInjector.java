/*
 * Sends a query for the progress of a share save, identified by one save_session_key, and unpacks
 * the reply. sendCmd fills a VelneliaShareSaveProgressQueryMsgReq, nests it in ReqMsgBody and
 * MsgBody, adds ext head data and hands the bytes to CmdChannel together with this injector.
 * decodeRspBody parses reply bytes and returns VelneliaShareSaveProgressQueryMsgRsp_body. It
 * returns null instead on empty input, a parse failure or a missing RspMsg_body.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$VelneliaShareSaveProgressQueryMsgReq_Arg$$CmdInjector implements CmdInjector {

  @Override
  public Object decodeRspBody(Object... objects) {
    if (objects.length <= 0) {
      return null;
    }
    byte[] msgBodyBuf = (byte[]) objects[0];
    VelneliaClient.MsgBody rspMsgBody = null;
    try {
      rspMsgBody = new VelneliaClient.MsgBody().mergeFrom(msgBodyBuf);
    } catch (Exception e) {
      LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaShareSaveProgressQueryMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
      return null;
    }
    VelneliaClient.RspMsgBody rspMsgBodyImpl = rspMsgBody.RspMsg_body.get();
    if (rspMsgBodyImpl == null) {
      LogUtils.logWarn("QQDiskReqArg$VelneliaShareSaveProgressQueryMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
      return null;
    }

    return rspMsgBodyImpl.VelneliaShareSaveProgressQueryMsgRsp_body;
  }

  @Override
  public Object sendCmd(ProtoCallback callBack, ExtReqHead.ExtHeadField extHeadField, Object... objects) throws ProtoException {
    if (objects.length <= 0) {
      return null;
    }

    QQDiskReqArg.VelneliaShareSaveProgressQueryMsgReq_Arg arg = (QQDiskReqArg.VelneliaShareSaveProgressQueryMsgReq_Arg) objects[0];
    VelneliaClient.VelneliaShareSaveProgressQueryMsgReq mainReq = new VelneliaClient.VelneliaShareSaveProgressQueryMsgReq();
        String save_session_key = arg.save_session_key;
    // With a null key the request goes out with no session key set, because nothing here rejects
    // it.
    if (save_session_key != null) {
      mainReq.save_session_key.setValue(save_session_key);
    }


    VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
    VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();

    reqMsgBody.VelneliaShareSaveProgressQueryMsgReq_body.set(mainReq);

    VelneliaClient.ExtReqHead field = arg.extReqHead;
    if(field != null){
      reqMsgBody.ext_req_head.set(field);
    }

    // Order matters, because a nonzero extReqType replaces any extReqHead copied just above. For
    // example, with extReqHead set and extReqType 0 the head is kept, while extReqType 2 swaps in
    // getExtReqHead(2, reqMsgBody).
    int extCount = arg.extReqType;
    if (extCount != 0) {
      VelneliaClient.ExtReqHead extHead = SendPackageUtil.getExtReqHead(extCount, reqMsgBody);
      reqMsgBody.ext_req_head.set(extHead);
    }

    int cmdName = arg.getCmd();
    SendPackageUtil.wrapperExtHead(cmdName, reqMsgBody);
    msgBody.ReqMsg_body = reqMsgBody;
    // ReqMsg_body was assigned as a field, not through set(), so both presence flags are raised by
    // hand before toByteArray.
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
