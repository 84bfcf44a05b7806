/*
 * Sends a notification-list request and decodes its reply. sendCmd copies start and count into a
 * new list request, nests it in a request body, resolves the extension header and sends the
 * serialized outer message through the command channel. decodeRspBody turns reply bytes back into
 * that outer message and returns its notify-list reply field. Only element zero of each varargs
 * array is consulted.
 */
package com.qq.qcloud.proto.helper;

import app.channel.CmdChannel;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.CmdInjector;
import com.qq.qcloud.proto.cmd.ExtReqHead;
import com.qq.qcloud.utils.LogUtils;
import cmd.ProtoCallback;

public class QQDiskReqArg$GetNotifyListMsgReq_Arg$$CmdInjector implements CmdInjector {
    @Override
    public Object decodeRspBody(Object... objArr) {
        if (objArr.length <= 0) {
            return null;
        }
        VelneliaClient.MsgBody MsgBodyobj;
        try {
            MsgBodyobj = (new VelneliaClient.MsgBody()).mergeFrom((byte[])objArr[0]);
        } catch (Exception e) {
            // Any parse exception is logged with the throwable and null is returned.
            LogUtils.logWarnThrowable("QQDiskReqArg$GetNotifyListMsgReq_Arg$$CmdInjector","decode Rsp Body failed.", e);
            return null;
        }
        VelneliaClient.RspMsgBody rspMsgBody = MsgBodyobj.RspMsg_body.get();
        if(rspMsgBody != null){
            return rspMsgBody.GetNotifyListMsgRsp_body;
        }else{
            LogUtils.logWarn("QQDiskReqArg$GetNotifyListMsgReq_Arg$$CmdInjector","rspMsgBody is null.");
        }
        return null;
    }

    @Override
    public Object sendCmd(final ProtoCallback protoCallback, final ExtReqHead.ExtHeadField extHeadField, Object... objArr) throws ProtoException {
        if (objArr.length <= 0) return null;
        final QQDiskReqArg.GetNotifyListMsgReq_Arg argObj = (QQDiskReqArg.GetNotifyListMsgReq_Arg)objArr[0];
        VelneliaClient.GetNotifyListMsgReq reqObj = new VelneliaClient.GetNotifyListMsgReq();
        // start and count pass through with no range check here; start 20 and count 10 are set on
        // the request as 20 and 10.
        reqObj.start.setValue(argObj.start);
        reqObj.count.setValue(argObj.count);

        VelneliaClient.MsgBody MsgBodyobj = new VelneliaClient.MsgBody();
        VelneliaClient.ReqMsgBody reqMsgBody = new VelneliaClient.ReqMsgBody();
        reqMsgBody.GetNotifyListMsgReq_body.set(reqObj);
        if(argObj.extReqHead != null) {
            reqMsgBody.ext_req_head.set(argObj.extReqHead);
        }

        // This step follows the extReqHead copy, so the type-built header takes precedence when
        // extReqType is nonzero.
        if (argObj.extReqType != 0) {
            reqMsgBody.ext_req_head.set(SendPackageUtil.getExtReqHead(argObj.extReqType, reqMsgBody));
        }
        SendPackageUtil.wrapperExtHead(argObj.getCmd(), reqMsgBody);
        MsgBodyobj.ReqMsg_body = reqMsgBody;
        reqMsgBody.setHasFlag(true);
        MsgBodyobj.setHasFlag(true);

        byte[] sendByte =  MsgBodyobj.toByteArray();
        // With a callback, the send is asynchronous and this method returns null right away.
        if (protoCallback != null) {
            CmdChannel.getInstance().sendArgWithInjectorAsync(argObj, sendByte, this, protoCallback);
            return null;
        }

        return CmdChannel.getInstance().sendArgSyncWithInjector(argObj,sendByte,this);
    }
}
