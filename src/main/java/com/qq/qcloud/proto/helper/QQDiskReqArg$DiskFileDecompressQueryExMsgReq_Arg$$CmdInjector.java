/*
 * Queries a decompress task by task id, source directory key and source file id, and returns the
 * decompress query response from the reply. sendCmd copies whichever of these are set into the
 * request, wraps it with the extension head and sends it through CmdChannel. It sends
 * asynchronously when a callback is given and synchronously otherwise. decodeRspBody is the step
 * the channel uses to unpack this command's reply.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$DiskFileDecompressQueryExMsgReq_Arg$$CmdInjector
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
      // args[0] must be a byte array; any failure while parsing it is logged and gives null.
      msgBody = new VelneliaClient.MsgBody().mergeFrom((byte[])args[0]);
    }
    catch (Exception e)
    {
      LogUtils.logWarnThrowable("QQDiskReqArg$DiskFileDecompressQueryExMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
      return null;
    }
    VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
    if (rspMsgBody == null)
    {
      LogUtils.logWarn("QQDiskReqArg$DiskFileDecompressQueryExMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
      return null;
    }
    // Only this command's response field is read; other fields of the response body are ignored.
    return rspMsgBody.DiskFileDecompressQueryExMsgRsp_body;
  }

  @Override
  public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... args)
    throws ProtoException
  {
    if (args.length <= 0)
      return null;
    QQDiskReqArg.DiskFileDecompressQueryExMsgReq_Arg arg = (QQDiskReqArg.DiskFileDecompressQueryExMsgReq_Arg)args[0];
    VelneliaClient.DiskFileDecompressQueryExMsgReq req = new VelneliaClient.DiskFileDecompressQueryExMsgReq();
    // Each of the three identifiers is optional, and a null one is simply left out of the request.
    if (arg.task_id != null)
      req.task_id.d(arg.task_id);
    if (arg.src_pdir_key != null)
      req.src_pdir_key.d(ByteStringUtil.toBytes(arg.src_pdir_key));
    if (arg.src_file_id != null)
      req.src_file_id.d(arg.src_file_id);
    VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
    VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
    reqMsgBody.DiskFileDecompressQueryExMsgReq_body.set(req);
    if (arg.extReqHead != null)
      reqMsgBody.ext_req_head.set(arg.extReqHead);
    // With extReqType 0 the head from extReqHead stays; any nonzero value replaces it.
    if (arg.extReqType != 0)
      reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(arg.extReqType, reqMsgBody));
    SendPackageUtil.wrapperExtHead(arg.getCmd(), reqMsgBody);
    msgBody.ReqMsg_body = reqMsgBody;
    reqMsgBody.setHasFlag(true);
    msgBody.setHasFlag(true);
    byte[] data = msgBody.toByteArray();
    // A callback makes the send asynchronous and returns null; without one the call waits and
    // returns the channel's result.
    if (callback != null)
    {
      CmdChannel.getInstance().sendArgWithInjectorAsync(arg, data, this, callback);
      return null;
    }
    return CmdChannel.getInstance().sendArgSyncWithInjector(arg, data, this);
  }
}
