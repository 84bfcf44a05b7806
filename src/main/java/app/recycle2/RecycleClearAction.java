/*
 * Permanently empties the whole recycle bin with one asynchronous request that names no items, and
 * reports the outcome through an optional ResultReceiver. execute pulls the receiver from the
 * argument map and continues with null if that fails. clearAll then sends the request. The
 * callback sends result code 0 with no bundle on success, or code 1 with the error message and
 * code in a bundle on failure.
 */
package app.recycle2;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.proto.VelneliaClient.DiskRecycleClearMsgRsp;
import com.qq.qcloud.proto.helper.QQDiskReqArg.DiskRecycleClearMsgReq_Arg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.channel.CmdChannel;
import cmd.CmdContext.CallbackInfo;
import cmd.ProtoCallback;

public class RecycleClearAction implements Action
{
    
    public final String actionName = "RecycleClearAction";

    @Override
    public void execute(PackMap args) {
        // If the lookup throws, the receiver stays null and the clear request is still sent, but
        // nobody is told the result.
        ResultReceiver receiver = null;
        try {
            receiver = (ResultReceiver) args.get("com.qq.qcloud.extra.RECEIVER");
        } catch (Exception e) {
            LogUtils.logError("RecycleClearAction", "jie xie chu cuo ");
        }
        clearAll(receiver);
    }

    public final void clearAll(final ResultReceiver receiver) {
        DiskRecycleClearMsgReq_Arg arg = new DiskRecycleClearMsgReq_Arg();
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<DiskRecycleClearMsgRsp>() {

            @Override
            public void onError(int errorCode, String errorMsg, DiskRecycleClearMsgRsp result) {
                Bundle b = new Bundle();
                b.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                b.putInt("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                if(receiver != null)
                {
                    receiver.send(1, b);
                }

            }

            @Override
            public void onSuccess(DiskRecycleClearMsgRsp result, CallbackInfo info) {
                if(receiver != null)
                {
                    receiver.send(0, null);
                }

            }
        });

    }
}
