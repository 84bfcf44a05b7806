/*
 * Packs a team directory path lookup, made of dir_key and the get_dir_detail flag, into a
 * VelneliaTeamDirPathGetMsgReq. It wraps and serializes the request and sends it through
 * CmdChannel. decodeRspBody extracts VelneliaTeamDirPathGetMsgRsp_body from the reply.
 */
package com.qq.qcloud.proto.helper;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;

import app.channel.CmdChannel;

import cmd.ProtoCallback;

public class QQDiskReqArg$TeamsDirPathGetMsgReqArg$$CmdInjector implements CmdInjector {

    @Override
    public Object decodeRspBody(Object... args) {
        if (args.length <= 0)
            return null;

        VelneliaClient.MsgBody rspBody;
        try {
            // args[0] must be the raw reply bytes. Each call parses into a new MsgBody, so no
            // state is shared between decodes.
            rspBody = new VelneliaClient.MsgBody().mergeFrom((byte[]) args[0]);
        } catch (Exception e) {
            LogUtils.logWarnThrowable(
                    "QQDiskReqArg$TeamsDirPathGetMsgReqArg$$CmdInjector",
                    "decode Rsp Body failed.", e);
            return null;
        }

        VelneliaClient.RspMsgBody rspMsgBody = rspBody.RspMsg_body.get();
        if (rspMsgBody == null) {
            LogUtils.logWarn("QQDiskReqArg$TeamsDirPathGetMsgReqArg$$CmdInjector",
                    "rspMsgBody is null.");
            return null;
        }

        return rspMsgBody.VelneliaTeamDirPathGetMsgRsp_body;

    }

    @Override
    public Object sendCmd(ProtoCallback callback, ExtReqHead.ExtHeadField keyField, Object... args)
            throws ProtoException {
        if (args.length <= 0)
            return null;

        QQDiskReqArg.TeamsDirPathGetMsgReqArg arg = (QQDiskReqArg.TeamsDirPathGetMsgReqArg) args[0];
        VelneliaClient.VelneliaTeamDirPathGetMsgReq cmdbody = new VelneliaClient.VelneliaTeamDirPathGetMsgReq();

        // dir_key is a byte array that is converted to a ByteString and set only when present.
        if (arg.dir_key != null) {
            cmdbody.dir_key.d(ByteStringUtil.toByteString(arg.dir_key));
        }

        // get_dir_detail is copied on every call, with no presence check.
        cmdbody.get_dir_detail.d(arg.get_dir_detail);

        VelneliaClient.MsgBody msgBody = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.VelneliaTeamDirPathGetMsgReq_body.set(cmdbody);

        if (arg.extReqHead != null) {
            reqMsgBody.ext_req_head.set(arg.extReqHead);
        }

        // Zero means no generated head. Any nonzero type asks SendPackageUtil for a head built
        // from the already filled reqMsgBody, and that head overrides arg.extReqHead.
        if (arg.extReqType != 0) {
            VelneliaClient.ExtReqHead extReqHead = SendPackageUtil.getExtReqHead(arg.extReqType, reqMsgBody);

            reqMsgBody.ext_req_head.set(extReqHead);

        }

        // wrapperExtHead runs after the head is final and before serialization, so anything it
        // changes on reqMsgBody ends up in the bytes.
        SendPackageUtil.wrapperExtHead(arg.getCmd(), reqMsgBody);

        msgBody.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        msgBody.setHasFlag(true);
        byte[] bodyData = msgBody.toByteArray();

        // The async path returns null at once, so callers that pass a callback should not read the
        // return value.
        if (callback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(arg, bodyData, this, callback);
            return null;
        } else {
            return CmdChannel.getInstance().sendArgSyncWithInjector(arg, bodyData, this);
        }
    }

}
