/*
 * Asks the disk API whether an appeal exists and reports the answer to the ResultReceiver that the
 * caller put in the PackMap. The request is asynchronous, so execute returns at once. Later, the
 * callback sends result code 1 with the error code and message on failure, or result code 0 with a
 * boolean on success. When there is no receiver, both outcomes are dropped.
 */
package app.action;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.channel.DiskApi;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

public class AppealStatusHandler implements Action {

    @Override
    public void execute(PackMap extra) throws ProtoException {
        // The cast throws ClassCastException if the stored value is not a ResultReceiver. A null
        // receiver is accepted, and both callbacks check for it before sending.
        final ResultReceiver receiver= (ResultReceiver) extra.get("com.qq.qcloud.extra.RECEIVER");
        DiskApi diskApi = new DiskApi();

        //请求数据
        diskApi.checkHasAppeal(new ProtoCallback() {

            @Override
            public void onError(int errorcode, String error, Object sender) {
                if(receiver != null) {
                    Bundle result = new Bundle();
                    result.putInt("com.qq.qcloud.extra.ERROR_CODE", errorcode);
                    result.putString("com.qq.qcloud.extra.ERROR_MSG", error);
                    receiver.send(1, result);
                }
            }

            @Override
            public void onSuccess(Object rsp, CmdContext.CallbackInfo ctx) {
                // The reply is cast and its flag is read before the receiver check, so a reply of
                // another type throws even when nobody is listening.
                boolean hasAppeal = ((VelneliaClient.SecurityCheckHasAppealMsgRsp) rsp).has_appeal_info.get();

                if(receiver != null) {
                    Bundle result = new Bundle();
                    result.putBoolean("com.qq.qcloud.extra.RESULT", hasAppeal);
                    receiver.send(0, result);
                }
            }
        });
    }
}
