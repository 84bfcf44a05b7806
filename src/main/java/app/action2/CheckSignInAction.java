/*
 * Sends an asynchronous sign-in check through CmdChannel and reports the outcome to the
 * ResultDispatcher found under CALLBACK. Success gives code 0 with the boolean
 * EXTRA_SIGN_IN_RESULT; failure gives code 1 with the error message and code. Without a
 * dispatcher, the request is still sent and its answer is discarded.
 */
package app.action2;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

public class CheckSignInAction implements Action {
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap params) throws ProtoException {
        // Any exception is logged here, including a ClassCastException when CALLBACK holds another
        // type or a NullPointerException on null params. As a result, no ProtoException escapes to
        // JobRunnable's error path.
        try {
            callback = (ResultDispatcher) params.get("com.qq.qcloud.extra.CALLBACK");
            requestSignIn();
        } catch (Exception e) {
            LogUtils.logErrorThrowable("CheckSignInAction", "CheckSignInAction error", e);
        }
    }

    public final void requestSignIn() {
        QQDiskReqArg.VelneliaActCheckSignInReq_Arg arg = new QQDiskReqArg.VelneliaActCheckSignInReq_Arg();
        CmdChannel.getInstance().sendArgAsync(arg,
                new ProtoCallback<VelneliaClient.VelneliaCheckSignInMsgRsp>() {
                    @Override
                    public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaCheckSignInMsgRsp rsp) {
                        PackMap result = new PackMap();
                        result.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                        result.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                        // The callback field is read when the reply arrives, not when the request
                        // is sent.
                        if (callback != null) {
                            callback.callback(1, result);
                        }
                    }

                    @Override
                    public void onSuccess(VelneliaClient.VelneliaCheckSignInMsgRsp rsp, CmdContext.CallbackInfo info) {
                        if (callback != null) {
                            PackMap result = new PackMap();
                            result.put("com.qq.qcloud.EXTRA_SIGN_IN_RESULT", rsp.has_signed_in.b());
                            callback.callback(0, result);
                        }
                    }
                });


    }
}
