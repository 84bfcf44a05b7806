/*
 * Builds a decompress request for one archive file in a source directory, naming the destination
 * directory pair, the decompress type, an optional path inside the archive and an optional
 * password. It sends the request over CmdChannel and returns the decompress response decoded from
 * the reply. Directory keys go through ByteStringUtil.toBytes. The request is then wrapped, given
 * its extension head, marked present and serialized.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$DiskFileDecompressExMsgReq_Arg$$CmdInjector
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
      LogUtils.logWarnThrowable("QQDiskReqArg$DiskFileDecompressExMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
      return null;
    }
    VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
    // A missing response body is logged separately from a parse failure, but both return null.
    if (rspMsgBody == null)
    {
      LogUtils.logWarn("QQDiskReqArg$DiskFileDecompressExMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
      return null;
    }
    return rspMsgBody.DiskFileDecompressExMsgRsp_body;
  }

  @Override
  public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... args)
    throws ProtoException
  {
    if (args.length <= 0)
      return null;
    QQDiskReqArg.DiskFileDecompressExMsgReq_Arg arg = (QQDiskReqArg.DiskFileDecompressExMsgReq_Arg)args[0];
    VelneliaClient.DiskFileDecompressExMsgReq req = new VelneliaClient.DiskFileDecompressExMsgReq();
    // Each optional input is null-checked, so only the values that are set are written to the
    // request.
    if (arg.src_pdir_key != null)
      req.src_pdir_key.d(ByteStringUtil.toBytes(arg.src_pdir_key));
    if (arg.src_file_id != null)
      req.src_file_id.d(arg.src_file_id);
    if (arg.dst_pdir_key != null)
      req.dst_pdir_key.d(ByteStringUtil.toBytes(arg.dst_pdir_key));
    if (arg.dst_ppdir_key != null)
      req.dst_ppdir_key.d(ByteStringUtil.toBytes(arg.dst_ppdir_key));
    // decompress_type is always written, even when nothing else is set.
    req.decompress_type.d(arg.decompress_type);
    if (arg.cur_dir_file_path != null)
      req.cur_dir_file_path.d(arg.cur_dir_file_path);
    if (arg.password != null)
      req.password.d(arg.password);
    VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
    VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
    reqMsgBody.DiskFileDecompressExMsgReq_body.set(req);
    if (arg.extReqHead != null)
      reqMsgBody.ext_req_head.set(arg.extReqHead);
    // This runs after the request body is set because getExtReqHead is given reqMsgBody; a nonzero
    // type overrides any extReqHead.
    if (arg.extReqType != 0)
      reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(arg.extReqType, reqMsgBody));
    SendPackageUtil.wrapperExtHead(arg.getCmd(), reqMsgBody);
    msgBody.ReqMsg_body = reqMsgBody;
    reqMsgBody.setHasFlag(true);
    msgBody.setHasFlag(true);
    byte[] data = msgBody.toByteArray();
    // A non-null callback selects the async send and null is returned; otherwise the synchronous
    // channel result is returned.
    if (callback != null)
    {
      CmdChannel.getInstance().sendArgWithInjectorAsync(arg, data, this, callback);
      return null;
    }
    return CmdChannel.getInstance().sendArgSyncWithInjector(arg, data, this);
  }
}
