/*
 * Reads the paging options and the receiver from the PackMap and builds one list request. The
 * request is sent asynchronously through the shared CmdChannel, so execute returns before any
 * reply arrives. The anonymous ProtoCallback then reports to the receiver captured at the start.
 * That receiver is the only state the two callbacks share. A null receiver still sends the
 * request, but nobody hears the outcome.
 */
package app.share.command;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.channel.model.share.ShareListResponse;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.channel.CmdChannel;
import app.share.convert.ShareListConverter;
import cmd.CmdContext.CallbackInfo;
import cmd.ProtoCallback;

/**
 * 获取分享链接列表
 * <p>
 * Asks for one page of the user's share links; the receiver gets a ShareListResponse under RESULT
 * with code 0, or the error code with ERROR_MSG.
 */
public class ShareListHandler implements Action {

    @Override
    public void execute(PackMap data) {
        final ResultReceiver receiver = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
        QQDiskReqArg.VelneliaShareListReq_Arg arg = new QQDiskReqArg.VelneliaShareListReq_Arg();
        // Each of these keys must hold an Integer, or the cast throws ClassCastException before
        // anything is sent.
        arg.setOffset((Integer) data.get("com.qq.qcloud.EXTRA_SHARE_LIST_OFFSET"));
        arg.setSize((Integer) data.get("com.qq.qcloud.EXTRA_SHARE_LIST_SIZE"));
        arg.setOrder((Integer) data.get("com.qq.qcloud.EXTRA_SHARE_LIST_ORDER"));
        arg.setLoad_type((Integer) data.get("com.qq.qcloud.EXTRA_SHARE_LIST_LOAD_TYPE"));
        arg.setLocal_ver((String) data.get("com.qq.qcloud.EXTRA_SHARE_LIST_LOCAL_VER"));
        arg.setGet_count_only(false);

        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.VelneliaShareListMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaShareListMsgRsp rsp) {
                if (receiver != null) {
                    Bundle res = new Bundle();
                    // The server's error code becomes the result code, so callers can tell success
                    // only by code 0.
                    res.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                    receiver.send(errorCode, res);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.VelneliaShareListMsgRsp rsp, CallbackInfo cb) {
                if (receiver != null) {
                    // The reply is converted only when there is a receiver to take it.
                    ShareListResponse result = new ShareListConverter().convert(rsp);
                    Bundle res = new Bundle();
                    res.putParcelable("com.qq.qcloud.extra.RESULT", result);
                    receiver.send(0, res);
                }
            }
        });
    }
}
