/*
 * Checks the independent password against the server. execute takes the ResultDispatcher from the
 * input map, then checkPassword sends an async verify request carrying the login signature st and
 * the MD5 of the password string held in the app's AdCache. A missing signature, a success, and
 * any error other than 1913 all report 0 with an empty PackMap. The 1913 error is passed on
 * together with its message. All replies go through the callback field set in execute.
 */
package password.action;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ByteStringUtil;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import pb.BytesValue;

/**
 * 检测独立密码是否被修改：校验返回1913时回调该错误码，其他情况一律回调0
 */
public class CheckPasswordAction implements Action {
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap input) {
        try {
            // If the cast fails the exception is only logged, and checkPassword still runs with
            // the field's previous value.
            this.callback =  (ResultDispatcher) input.get("com.qq.qcloud.extra.RECEIVER");
        } catch (Exception e) {
            LogUtils.logErrorThrowable("CheckIndependentPassword", "jie xie chu cuo ", e);
        }
        checkPassword();
    }

    public final void checkPassword() {
        LogUtils.logInfo("CheckIndependentPassword", "start check Independent Password is changed");
        byte[] st = VelneliaApplication.getInstance().getLoginManager().getLoginInfo().getSt();
        // Without a login signature no request is sent, and the result is reported as 0
        // (unchanged).
        if (st == null) {
            LogUtils.logError("CheckIndependentPassword", "get st is null.");
            callback.callback(0, new PackMap());
            return;
        }
        String pwd = VelneliaApplication.getInstance().getAdCache().getString();
        QQDiskReqArg.PwdVerifyMsgReq_Arg arg = new QQDiskReqArg.PwdVerifyMsgReq_Arg();
        arg.setCs_sig(BytesValue.fromBytes(st));
        // The password is sent as the MD5 of the cached string, not in clear.
        arg.setPwd_md5(ByteStringUtil.md5(pwd));
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.PwdVerifyMsgRsp>(){

            @Override
            public void onError(int errorCode, String errorMsg,
                    VelneliaClient.PwdVerifyMsgRsp rsp) {
                // Only 1913 is forwarded with code and message; every other error is reported as 0
                // like a success.
                if (1913 == errorCode) {
                    PackMap result = new PackMap();
                    result.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                    result.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                    callback.callback(errorCode, result);
                } else {
                    CheckPasswordAction.this.callback.callback(0, new PackMap());
                }
            }

            @Override
            public void onSuccess(VelneliaClient.PwdVerifyMsgRsp rsp, CmdContext.CallbackInfo info) {
                CheckPasswordAction.this.callback.callback(0, new PackMap());
            }
        });
    }
}
