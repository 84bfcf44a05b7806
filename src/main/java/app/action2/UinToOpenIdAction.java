/*
 * execute picks the receiver out of the PackMap and calls requestOpenId. requestOpenId sends the
 * current user's uin through CmdChannel asynchronously. The callback then calls the receiver with
 * code 0 and the open id, or with code 1 and the error message and error code.
 */
package app.action2;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.mobileqq.pb.PBLongField;

/**
 * Asks the server for the open id of the current user's uin and returns it under OPEN_ID.
 */
public class UinToOpenIdAction implements Action {
    public final String tag = "UinToOpenIdAction";
    public ResultDispatcher receiver = null;

    @Override
    public void execute(PackMap params) {
        try {
            // A failed read is only logged. The request below is still sent, and receiver can be
            // null there.
            receiver = (ResultDispatcher) params.get("com.qq.qcloud.extra.RECEIVER");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(tag, "read receiver failed", e);
        }
        requestOpenId(receiver);
    }

    public final void requestOpenId(final ResultDispatcher receiver) {
        QQDiskReqArg.OidbUinToOpenidMsgReq_Arg arg = new QQDiskReqArg.OidbUinToOpenidMsgReq_Arg();
        // The uin is taken from the application when the request is built, not when execute reads
        // its parameters.
        arg.uin = VelneliaApplication.getInstance().getUin();
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<PBLongField>() {
            @Override
            public void onError(int errorCode, String errorMsg, PBLongField rsp) {
                LogUtils.logError(tag, "uin to open id failed, errorCode:" + errorCode);
                PackMap result = new PackMap();
                result.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                result.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                // Calls are skipped when the receiver is null, so the error then only reaches the
                // log.
                if (receiver != null) {
                    receiver.callback(1, result);
                }
            }

            @Override
            public void onSuccess(PBLongField rsp, CmdContext.CallbackInfo info) {
                PackMap result = new PackMap();
                // The open id arrives as a number and is returned as its decimal text: a response
                // of 12345 puts "12345" under OPEN_ID.
                result.put("com.qq.qcloud.userconfig.OPEN_ID", String.valueOf(rsp.get()));
                if (receiver != null) {
                    receiver.callback(0, result);
                }
            }
        });
    }
}
