/*
 * Builds a batch copy request that moves listed directories and files from a source parent
 * directory pair to a destination pair, possibly under another uin. It then sends the request over
 * CmdChannel and decodes the batch copy response from the reply. Directory keys are converted with
 * ByteStringUtil.toBytes, the lists are copied, and the options are copied over before the usual
 * envelope and extension head are added. decodeRspBody is used by the channel for the reply to
 * this command.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

import java.util.ArrayList;

public class QQDiskReqArg$DiskDirFileBatchCopyMsgReq_Arg$$CmdInjector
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
      // A malformed reply is caught and logged here rather than thrown, so callers must handle a
      // null result.
      msgBody = new VelneliaClient.MsgBody().mergeFrom((byte[])args[0]);
    }
    catch (Exception e)
    {
      LogUtils.logWarnThrowable("QQDiskReqArg$DiskDirFileBatchCopyMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
      return null;
    }
    VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
    if (rspMsgBody == null)
    {
      LogUtils.logWarn("QQDiskReqArg$DiskDirFileBatchCopyMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
      return null;
    }
    return rspMsgBody.DiskDirFileBatchCopyMsgRsp_body;
  }

  @Override
  public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... args)
    throws ProtoException
  {
    if (args.length <= 0)
      return null;
    QQDiskReqArg.DiskDirFileBatchCopyMsgReq_Arg arg = (QQDiskReqArg.DiskDirFileBatchCopyMsgReq_Arg)args[0];
    VelneliaClient.DiskDirFileBatchCopyMsgReq req = new VelneliaClient.DiskDirFileBatchCopyMsgReq();
    // Each key is converted and written only when set; a null key leaves that field unset, not set
    // to an empty value.
    if (arg.src_ppdir_key != null)
      req.src_ppdir_key.d(ByteStringUtil.toBytes(arg.src_ppdir_key));
    if (arg.src_pdir_key != null)
      req.src_pdir_key.d(ByteStringUtil.toBytes(arg.src_pdir_key));
    // The directory and file lists are copied into new ArrayLists, so the request does not change
    // if the caller's lists change later.
    if (arg.dir_list != null)
      req.dir_list.h(new ArrayList<>(arg.dir_list));
    if (arg.file_list != null)
      req.file_list.h(new ArrayList<>(arg.file_list));
    if (arg.dst_ppdir_key != null)
      req.dst_ppdir_key.d(ByteStringUtil.toBytes(arg.dst_ppdir_key));
    if (arg.dst_pdir_key != null)
      req.dst_pdir_key.d(ByteStringUtil.toBytes(arg.dst_pdir_key));
    // These option fields are written without null checks, unlike the keys, lists and batch_id
    // around them.
    req.src_uin.d(arg.src_uin);
    req.auto_create_user.d(arg.auto_create_user);
    req.dir_exist_option.d(arg.dir_exist_option);
    req.file_exist_option.d(arg.file_exist_option);
    req.control_check_type.d(arg.control_check_type);
    // A null batch_id is left out of the request.
    if (arg.batch_id != null)
      req.batch_id.d(arg.batch_id);
    VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
    VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
    reqMsgBody.DiskDirFileBatchCopyMsgReq_body.set(req);
    if (arg.extReqHead != null)
      reqMsgBody.ext_req_head.set(arg.extReqHead);
    if (arg.extReqType != 0)
      reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(arg.extReqType, reqMsgBody));
    // wrapperExtHead runs after both the explicit and the generated extension head have been
    // applied, and before serialization.
    SendPackageUtil.wrapperExtHead(arg.getCmd(), reqMsgBody);
    msgBody.ReqMsg_body = reqMsgBody;
    reqMsgBody.setHasFlag(true);
    msgBody.setHasFlag(true);
    byte[] data = msgBody.toByteArray();
    // The arg is passed to the channel along with the bytes and this injector, in both the async
    // and the sync path.
    if (callback != null)
    {
      CmdChannel.getInstance().sendArgWithInjectorAsync(arg, data, this, callback);
      return null;
    }
    return CmdChannel.getInstance().sendArgSyncWithInjector(arg, data, this);
  }
}
