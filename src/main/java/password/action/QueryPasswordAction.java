/*
 * Asks the server whether the independent password is enabled. execute takes the ResultDispatcher
 * from the input map, then queryPassword sends an empty query request through CmdChannel. On
 * success the pwd_open flag is saved in the app's AdCache and returned under the INDEPENTPWD_OPEN
 * key with code 0. On error the server's code and message are passed through, with the error code
 * as the result code.
 */
package password.action;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;

/**
 * 查询独立加密密码是否开启，并将开启标识通过回调返回
 */
public class QueryPasswordAction implements Action {
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap input) {
        try {
            this.callback =  (ResultDispatcher) input.get("com.qq.qcloud.extra.RECEIVER");
        } catch (Exception e) {
            LogUtils.logErrorThrowable("QueryIndependentPwdAction", "jie xie chu cuo ", e);
        }
        queryPassword();
    }

    public final void queryPassword() {
        // The query request carries no fields.
        QQDiskReqArg.PwdQueryMsgReq_Arg arg = new QQDiskReqArg.PwdQueryMsgReq_Arg();
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.PwdQueryMsgRsp>(){

            @Override
            public void onError(int errorCode, String errorMsg,
                    VelneliaClient.PwdQueryMsgRsp rsp) {
                PackMap result = new PackMap();
                result.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                result.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                // Unlike the verify check, every error code is forwarded to the caller as is.
                callback.callback(errorCode, result);
            }

            @Override
            public void onSuccess(VelneliaClient.PwdQueryMsgRsp rsp, CmdContext.CallbackInfo info) {
                LogUtils.logInfo("QueryIndependentPwdAction", "check independent password is open:" + rsp.pwd_open.get());
                boolean isUserIndependentPwdOpen = rsp.pwd_open.get();
                // The flag is cached before the callback, so code reacting to the callback already
                // sees the new value.
                VelneliaApplication.getInstance().getAdCache().setBoolean(isUserIndependentPwdOpen);
                PackMap result = new PackMap();
                result.put("com.qq.qcloud.userconfig.INDEPENTPWD_OPEN", isUserIndependentPwdOpen);
                callback.callback(0, result);
            }
        });
    }
}
