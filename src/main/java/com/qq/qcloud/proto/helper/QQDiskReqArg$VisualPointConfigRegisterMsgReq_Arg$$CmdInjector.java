/*
 * Registers visualized burial-point view configuration items by sending a
 * VisualizedBurialPointConfigRegisterMsgReq built from arg.view_conf_item_list, and decodes
 * VisualizedBurialPointConfigRegisterMsgRsp_body from reply bytes. The item list is copied into a
 * new ArrayList before it enters the command body. The rest follows the shared path: nesting,
 * choosing the extension head, wrapperExtHead, flagging, serialization and a send through
 * CmdChannel.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

import java.util.ArrayList;

public class QQDiskReqArg$VisualPointConfigRegisterMsgReq_Arg$$CmdInjector implements CmdInjector {

    @Override
    public Object decodeRspBody(Object... args) {
        if (args.length <= 0)
            return null;

        VelneliaClient.MsgBody rspBody;
        try {
            // args[0] is expected to be the raw reply. Failures are logged with this class name
            // and return null.
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) args[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable(
                    "QQDiskReqArg$VisualPointConfigRegisterMsgReq_Arg$$CmdInjector",
                    "decode Rsp Body failed.", e);
            return null;
        }

        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        if (rspMsgBody == null) {
            LogUtils.logWarn("QQDiskReqArg$VisualPointConfigRegisterMsgReq_Arg$$CmdInjector",
                    "rspMsgBody is null.");
            return null;
        }

        return rspMsgBody.VisualizedBurialPointConfigRegisterMsgRsp_body;

    }

    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField keyField, Object... args)
            throws ProtoException {
        if (args.length <= 0)
            return null;

        QQDiskReqArg.VisualPointConfigRegisterMsgReq_Arg arg = (QQDiskReqArg.VisualPointConfigRegisterMsgReq_Arg) args[0];
        VelneliaClient.VisualizedBurialPointConfigRegisterMsgReq cmdbody = new VelneliaClient.VisualizedBurialPointConfigRegisterMsgReq();

        // A null list leaves view_conf_item_list unset, while an empty list is still passed on as
        // an empty copy.
        if (null != arg.view_conf_item_list) {
            // Because of the ArrayList copy, later changes to the caller's list do not alter the
            // list passed here.
            cmdbody.view_conf_item_list.h(new ArrayList<>(
                    arg.view_conf_item_list));
        }

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VisualizedBurialPointConfigRegisterMsgReq_body.set(cmdbody);

        if (arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(arg.extReqHead);
        }

        // extReqType decides the final head: a nonzero value replaces arg.extReqHead with a head
        // built from reqMsgBody.
        if (arg.extReqType != 0) {
            VelneliaClient.ExtReqHead extReqHead = SendPackageUtil.getExtReqHead(arg.extReqType, reqMsgBody);

            reqMsgBody.ext_req_head.set(extReqHead);

        }

        SendPackageUtil.wrapperExtHead(arg.getCmd(), reqMsgBody);

        msgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);
        byte[] bodyData = msgBody.toByteArray();

        // With a callback the send is asynchronous and null is returned. Without one the send
        // blocks and its result is returned.
        if (callback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(arg, bodyData, this, callback);
            return null;
        } else {
            return CmdChannel.getInstance().sendArgSyncWithInjector(arg, bodyData, this);
        }
    }

}
