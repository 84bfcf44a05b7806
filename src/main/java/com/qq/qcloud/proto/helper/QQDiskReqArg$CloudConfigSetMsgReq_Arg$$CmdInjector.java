/*
 * Sends a cloud config write request holding a list of items and returns the config write response
 * decoded from the reply. The send path wraps the request in the request body and extension head,
 * marks both envelopes as present, serializes them and dispatches through CmdChannel.
 * decodeRspBody is the inverse step the channel uses for this command's reply.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

import java.util.ArrayList;

public class QQDiskReqArg$CloudConfigSetMsgReq_Arg$$CmdInjector
  implements CmdInjector
{
  @Override
  public Object decodeRspBody(Object... args)
  {
    if (args.length <= 0)
      return null;
    VelneliaClient.MsgBody msgBody;
    try
    {
      msgBody = new VelneliaClient.MsgBody().mergeFrom((byte[])args[0]);
    }
    catch (Exception e)
    {
      LogUtils.logWarnThrowable("QQDiskReqArg$CloudConfigSetMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
      return null;
    }
    // The request and response bodies share one MsgBody type, so a reply is only usable when its
    // RspMsg_body is present.
    VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
    if (rspMsgBody == null)
    {
      LogUtils.logWarn("QQDiskReqArg$CloudConfigSetMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
      return null;
    }
    return rspMsgBody.CloudConfigSetMsgRsp_body;
  }

  @Override
  public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... args)
    throws ProtoException
  {
    if (args.length <= 0)
      return null;
    QQDiskReqArg.CloudConfigSetMsgReq_Arg arg = (QQDiskReqArg.CloudConfigSetMsgReq_Arg)args[0];
    VelneliaClient.CloudConfigSetMsgReq req = new VelneliaClient.CloudConfigSetMsgReq();
    // A shallow copy of arg.item is taken so the caller's list can change after this call without
    // affecting the encoded bytes.
    if (arg.item != null)
      req.item.h(new ArrayList<>(arg.item));
    VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
    VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
    reqMsgBody.CloudConfigSetMsgReq_body.set(req);
    if (arg.extReqHead != null)
      reqMsgBody.ext_req_head.set(arg.extReqHead);
    if (arg.extReqType != 0)
      reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(arg.extReqType, reqMsgBody));
    SendPackageUtil.wrapperExtHead(arg.getCmd(), reqMsgBody);
    msgBody.ReqMsg_body = reqMsgBody;
    // Both envelopes are flagged as present before toByteArray, so they are part of the serialized
    // output.
    reqMsgBody.setHasFlag(true);
    msgBody.setHasFlag(true);
    byte[] data = msgBody.toByteArray();
    // A non-null callback means fire-and-return-null; a null callback means wait for and return
    // the channel's result.
    if (callback != null)
    {
      CmdChannel.getInstance().sendArgWithInjectorAsync(arg, data, this, callback);
      return null;
    }
    return CmdChannel.getInstance().sendArgSyncWithInjector(arg, data, this);
  }
}
