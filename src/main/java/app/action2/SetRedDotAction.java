/*
 * Sends an empty red-dot request and ignores params. It uses sendAsync with an explicit command
 * number instead of sendArgAsync. Both callbacks are empty, so nothing is reported back and errors
 * are not logged.
 */
package app.action2;

import app.action.Action;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.service.PackMap;

public class SetRedDotAction implements Action {
    public final String tag ="GetNickNameAction";

    @Override
    public void execute(PackMap params) {
        VelneliaClient.VelneliaActSetRedDotMsgReq arg = new VelneliaClient.VelneliaActSetRedDotMsgReq();
        // Here the request object and its command number are passed separately.
        CmdChannel.getInstance().sendAsync(17011, arg,
                new ProtoCallback<VelneliaClient.VelneliaActSetRedDotMsgRsp>() {
                    @Override
                    public void onError(int errorCode, String errorMsg,
                                        VelneliaClient.VelneliaActSetRedDotMsgRsp rsp) {
                    }

                    @Override
                    public void onSuccess(VelneliaClient.VelneliaActSetRedDotMsgRsp rsp,
                                          CmdContext.CallbackInfo info) {

                    }
                });
    }
}
