/*
 * Sends the password switch and its MD5 value to the server through an asynchronous anonymous
 * command. On success it reports code 0 with null data, and on error it reports code 1 with the
 * error code and message.
 */
package com.qq.qcloud.service.filesystem;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import cmd.CmdContext;
import cmd.ProtoCallback;

/**
 * <p>设置密码开关及密码
 */
public class PwdWxSetAction implements Action {
    public boolean openPwd;
    public String pwdMd5;
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap data) throws ProtoException {
        // The switch is unboxed and must be present. The MD5 string may be null and is passed to
        // the request as is.
        openPwd = (Boolean) data.get("com.qq.qcloud.EXTRA_OPEN_PWD");
        pwdMd5 = (String) data.get("com.qq.qcloud.EXTRA_PWD_MD5");
        callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");


        QQDiskReqArg.PwdWxSetMsgReq_Arg arg = new QQDiskReqArg.PwdWxSetMsgReq_Arg();
        arg.open_pwd = openPwd;
        arg.pwd_md5 = pwdMd5;

        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.PwdWxSetMsgRsp>() {
            @Override
            public void onSuccess(VelneliaClient.PwdWxSetMsgRsp result, CmdContext.CallbackInfo cbInfo) {
                if (callback != null) {
                    callback.callback(0, null);
                }
            }

            @Override
            public void onError(int errorCode, String msg, VelneliaClient.PwdWxSetMsgRsp result) {
                PackMap data = new PackMap();
                data.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                data.put("com.qq.qcloud.extra.ERROR_MSG", msg);
                if (callback != null) {
                    callback.callback(1, data);
                }
            }
        });


    }

}
