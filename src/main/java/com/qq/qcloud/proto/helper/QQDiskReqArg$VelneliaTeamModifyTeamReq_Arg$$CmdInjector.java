/*
 * Sends a request that changes a team's name, contact phone number, mail address and two watermark
 * flags, and decodes the reply. sendCmd maps the arg onto VelneliaTeamModifyTeamMsgReq and wraps
 * it in ReqMsgBody and MsgBody with ext head data. It then sends the serialised bytes either
 * synchronously or with a callback. decodeRspBody parses reply bytes and returns
 * VelneliaTeamModifyTeamMsgRsp_body.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$VelneliaTeamModifyTeamReq_Arg$$CmdInjector implements CmdInjector {

  @Override
  public Object decodeRspBody(Object... objects) {
    // Returns null for no input, an unparsable buffer or a reply without RspMsg_body, and logs a
    // warning for the last two.
    if (objects.length <= 0) {
      return null;
    }
    byte[] msgBodyBuf = (byte[]) objects[0];
    VelneliaClient.MsgBody rspMsgBody = null;
    try {
      rspMsgBody = new VelneliaClient.MsgBody().mergeFrom(msgBodyBuf);
    } catch (Exception e) {
      LogUtils.logWarnThrowable("QQDiskReqArg$VelneliaTeamModifyTeamReq_Arg$$CmdInjector", "decode Rsp Body failed.", e);
      return null;
    }
    VelneliaClient.RspMsgBody rspMsgBodyImpl = rspMsgBody.RspMsg_body.get();
    if (rspMsgBodyImpl == null) {
      LogUtils.logWarn("QQDiskReqArg$VelneliaTeamModifyTeamReq_Arg$$CmdInjector", "rspMsgBody is null.");
      return null;
    }

    return rspMsgBodyImpl.VelneliaTeamModifyTeamMsgRsp_body;
  }

  @Override
  public Object sendCmd(ProtoCallback callBack, ExtReqHead.ExtHeadField extHeadField, Object... objects) throws ProtoException {
    if (objects.length <= 0) {
      return null;
    }

    QQDiskReqArg.VelneliaTeamModifyTeamReq_Arg arg = (QQDiskReqArg.VelneliaTeamModifyTeamReq_Arg) objects[0];
    VelneliaClient.VelneliaTeamModifyTeamMsgReq mainReq = new VelneliaClient.VelneliaTeamModifyTeamMsgReq();
        String team_name = arg.team_name;
    // Each of the three strings is set only when non-null, so leaving one null leaves that request
    // field unset.
    if (team_name != null) {
      mainReq.team_name.setValue(team_name);
    }
    String phone_number = arg.phone_number;
    if (phone_number != null) {
      mainReq.phone_number.setValue(phone_number);
    }
    String mail_addr = arg.mail_addr;
    if (mail_addr != null) {
      mainReq.mail_addr.setValue(mail_addr);
    }
    // Both watermark flags are always written, so a modify call carries the arg's current values
    // for them even when only the name changes.
    mainReq.view_watermark_flag.setValue(arg.view_watermark_flag);
    mainReq.share_watermark_flag.setValue(arg.share_watermark_flag);


    VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
    VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();

    reqMsgBody.VelneliaTeamModifyTeamMsgReq_body.set(mainReq);

    VelneliaClient.ExtReqHead field = arg.extReqHead;
    if(field != null){
      reqMsgBody.ext_req_head.set(field);
    }

    int extCount = arg.extReqType;
    if (extCount != 0) {
      VelneliaClient.ExtReqHead extHead = SendPackageUtil.getExtReqHead(extCount, reqMsgBody);
      reqMsgBody.ext_req_head.set(extHead);
    }

    // getCmd supplies the command number that wrapperExtHead receives along with reqMsgBody, and
    // this step runs after ext_req_head has been chosen.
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
