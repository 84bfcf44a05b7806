/*
 * Requests the cloud key-value entries of one group by id and returns the group read response
 * taken from the reply. sendCmd puts the group id into the request, adds the extension head,
 * serializes the envelope and sends it on CmdChannel. It sends synchronously or asynchronously
 * depending on whether a callback is present. decodeRspBody turns the reply bytes back into the
 * response field.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$CloudKvGetByGroupMsgReq_Arg$$CmdInjector
  implements CmdInjector
{
  @Override
  public Object decodeRspBody(Object... args)
  {
    // Without a first argument there are no bytes to parse, so null is returned early.
    if (args.length <= 0)
      return null;
    VelneliaClient.MsgBody msgBody;
    try
    {
      msgBody = new VelneliaClient.MsgBody().mergeFrom((byte[])args[0]);
    }
    catch (Exception e)
    {
      LogUtils.logWarnThrowable("QQDiskReqArg$CloudKvGetByGroupMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
      return null;
    }
    VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
    if (rspMsgBody == null)
    {
      LogUtils.logWarn("QQDiskReqArg$CloudKvGetByGroupMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
      return null;
    }
    // The response field is returned as held on the response body; callers must cast it to the
    // type they expect.
    return rspMsgBody.CloudKvGetByGroupMsgRsp_body;
  }

  @Override
  public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... args)
    throws ProtoException
  {
    if (args.length <= 0)
      return null;
    QQDiskReqArg.CloudKvGetByGroupMsgReq_Arg arg = (QQDiskReqArg.CloudKvGetByGroupMsgReq_Arg)args[0];
    VelneliaClient.CloudKvGetByGroupMsgReq req = new VelneliaClient.CloudKvGetByGroupMsgReq();
    // group_id is passed on without a null check, unlike the guarded fields in the other requests.
    req.group_id.d(arg.group_id);
    VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
    VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
    reqMsgBody.CloudKvGetByGroupMsgReq_body.set(req);
    if (arg.extReqHead != null)
      reqMsgBody.ext_req_head.set(arg.extReqHead);
    // When extReqType is 0 the head from extReqHead, if any, is kept; any other value replaces it
    // with the one built by SendPackageUtil.
    if (arg.extReqType != 0)
      reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(arg.extReqType, reqMsgBody));
    SendPackageUtil.wrapperExtHead(arg.getCmd(), reqMsgBody);
    msgBody.ReqMsg_body = reqMsgBody;
    reqMsgBody.setHasFlag(true);
    msgBody.setHasFlag(true);
    byte[] data = msgBody.toByteArray();
    // Async sends return null at once, so a null result here does not mean failure when a callback
    // was supplied.
    if (callback != null)
    {
      CmdChannel.getInstance().sendArgWithInjectorAsync(arg, data, this, callback);
      return null;
    }
    return CmdChannel.getInstance().sendArgSyncWithInjector(arg, data, this);
  }
}
