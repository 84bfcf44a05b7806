/*
 * Builds a VelneliaShareTraceInfoMsgReq from the arg, sends it through CmdChannel and decodes the
 * reply down to its VelneliaShareTraceInfoMsgRsp_body. sendCmd nests the request in ReqMsgBody
 * inside MsgBody, applies ext head data, then serialises it. decodeRspBody undoes only the outer
 * layers and leaves reading the trace fields to the caller.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

/**
 * Sends a share trace-info request; note the arg type says TraceUser while the wire messages are
 * VelneliaShareTraceInfoMsgReq and Rsp.
 */
public class QQDiskReqArg$VelneliaShareTraceUserReq_Arg$$CmdInjector implements CmdInjector {

  @Override
  public Object decodeRspBody(Object... objects) {
    if (objects.length <= 0) {
      return null;
    }
    // The reply buffer must be objects[0] as a byte array, and any further elements are ignored.
    byte[] msgBodyBuf = (byte[]) objects[0];
    VelneliaClient.MsgBody rspMsgBody = null;
    try {
      rspMsgBody = new VelneliaClient.MsgBody().mergeFrom(msgBodyBuf);
    } catch (Exception e) {
      LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaShareTraceUserReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
      return null;
    }
    VelneliaClient.RspMsgBody rspMsgBodyImpl = rspMsgBody.RspMsg_body.get();
    if (rspMsgBodyImpl == null) {
      LogUtils.logWarn("QQDiskReqArg$VelneliaShareTraceUserReq_Arg$$CmdInjector", "rspMsgBody is null.");
      return null;
    }

    return rspMsgBodyImpl.VelneliaShareTraceInfoMsgRsp_body;
  }

  @Override
  public Object sendCmd(ProtoCallback callBack, ExtReqHead.ExtHeadField extHeadField, Object... objects) throws ProtoException {
    if (objects.length <= 0) {
      return null;
    }

    QQDiskReqArg.VelneliaShareTraceUserReq_Arg arg = (QQDiskReqArg.VelneliaShareTraceUserReq_Arg) objects[0];
    VelneliaClient.VelneliaShareTraceInfoMsgReq mainReq = new VelneliaClient.VelneliaShareTraceInfoMsgReq();
        // share_key is copied only when non-null, but list_type, offset and get_share_item are
        // always written, so whatever the arg holds for them is sent even if it was never
        // assigned.
        String share_key = arg.share_key;
    if (share_key != null) {
      mainReq.share_key.setValue(share_key);
    }
    mainReq.list_type.setValue(arg.list_type);
    mainReq.offset.setValue(arg.offset);
    mainReq.get_share_item.setValue(arg.get_share_item);


    VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
    VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();

    reqMsgBody.VelneliaShareTraceInfoMsgReq_body.set(mainReq);

    VelneliaClient.ExtReqHead field = arg.extReqHead;
    if(field != null){
      reqMsgBody.ext_req_head.set(field);
    }

    int extCount = arg.extReqType;
    if (extCount != 0) {
      VelneliaClient.ExtReqHead extHead = SendPackageUtil.getExtReqHead(extCount, reqMsgBody);
      reqMsgBody.ext_req_head.set(extHead);
    }

    // wrapperExtHead runs after ext_req_head is settled, so it receives reqMsgBody with the head
    // already chosen from extReqHead or extReqType, plus the command number from getCmd.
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
      // In blocking mode the channel's result is returned directly, while the async branch falls
      // through to return null.
      return CmdChannel.getInstance().sendArgSyncWithInjector(arg, data, this);
    }
    return null;
  }
}
