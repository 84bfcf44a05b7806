/*
 * Builds a client library report request, sends it over the command channel, and reads the
 * matching reply back out of the response envelope. sendCmd copies the directory info and a
 * per-library list of ids, counts and versions into the request. It wraps the request in a request
 * body with an optional extension head, serializes it, and sends it on the shared CmdChannel. The
 * channel is handed this injector, so decodeRspBody is how reply bytes for this command become the
 * response field that callers receive.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

import java.util.ArrayList;

public class QQDiskReqArg$ClientLibReportMsgReq_Arg$$CmdInjector
  implements CmdInjector
{
  @Override
  public Object decodeRspBody(Object... args)
  {
    // An empty argument array yields null instead of an exception; otherwise args[0] must be the
    // raw reply bytes, or the cast throws.
    if (args.length <= 0)
      return null;
    VelneliaClient.MsgBody msgBody;
    try
    {
      msgBody = new VelneliaClient.MsgBody().mergeFrom((byte[])args[0]);
    }
    catch (Exception e)
    {
      LogUtils.logWarnThrowable("QQDiskReqArg$ClientLibReportMsgReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
      return null;
    }
    // A reply that parses but has no response body is logged and treated like a decode failure, so
    // both cases return null.
    VelneliaClient.RspMsgBody rspMsgBody = msgBody.RspMsg_body.get();
    if (rspMsgBody == null)
    {
      LogUtils.logWarn("QQDiskReqArg$ClientLibReportMsgReq_Arg$$CmdInjector", "rspMsgBody is null.");
      return null;
    }
    return rspMsgBody.ClientLibReportMsgRsp_body;
  }

  @Override
  public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField extHeadField, Object... args)
    throws ProtoException
  {
    if (args.length <= 0)
      return null;
    // args[0] must be a ClientLibReportMsgReq_Arg; any other type fails this cast before anything
    // is sent.
    QQDiskReqArg.ClientLibReportMsgReq_Arg arg = (QQDiskReqArg.ClientLibReportMsgReq_Arg)args[0];
    VelneliaClient.ClientLibReportMsgReq req = new VelneliaClient.ClientLibReportMsgReq();
    if (arg.dir_info != null)
      req.dir_info.set(arg.dir_info);
    // The list is always built and passed on, so a null type_file_infos still sends an empty list.
    ArrayList<VelneliaClient.TypeFileInfo> typeFileInfos = new ArrayList<>();
    if (arg.type_file_infos != null)
      for (int i = 0; i < arg.type_file_infos.size(); i++)
      {
        VelneliaClient.TypeFileInfo typeFileInfo = new VelneliaClient.TypeFileInfo();
        QQDiskReqArg.TypeFileInfo argTypeFileInfo = arg.type_file_infos.get(i);
        typeFileInfo.lib_id.d(argTypeFileInfo.lib_id);
        typeFileInfo.total_count.d(argTypeFileInfo.total_count);
        // A null version is skipped, so that element is left without one.
        if (argTypeFileInfo.type_file_version != null)
          typeFileInfo.type_file_version.d(argTypeFileInfo.type_file_version);
        typeFileInfos.add(typeFileInfo);
      }
    req.type_file_infos.h(typeFileInfos);
    VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
    VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
    reqMsgBody.ClientLibReportMsgReq_body.set(req);
    if (arg.extReqHead != null)
      reqMsgBody.ext_req_head.set(arg.extReqHead);
    if (arg.extReqType != 0)
      reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(arg.extReqType, reqMsgBody));
    SendPackageUtil.wrapperExtHead(arg.getCmd(), reqMsgBody);
    msgBody.ReqMsg_body = reqMsgBody;
    reqMsgBody.setHasFlag(true);
    msgBody.setHasFlag(true);
    byte[] data = msgBody.toByteArray();
    if (callback != null)
    {
      CmdChannel.getInstance().sendArgWithInjectorAsync(arg, data, this, callback);
      return null;
    }
    return CmdChannel.getInstance().sendArgSyncWithInjector(arg, data, this);
  }
}
