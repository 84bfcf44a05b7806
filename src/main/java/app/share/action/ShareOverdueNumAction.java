/*
 * Fetches how many of the user's share links have expired and sends the count to a
 * ResultDispatcher taken from the PackMap. The request is sent asynchronously. Failures come back
 * with status 1 and a message and code; success comes back with status 0 and the count.
 */
package app.share.action;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.ProtoCallback;
import cmd.CmdContext.CallbackInfo;

/**
 * class: 获取过期的链接数
 */
public class ShareOverdueNumAction implements Action {

    public final String tag = "ShareOverDueNumAction";


    public ShareOverdueNumAction() {

    }

    @Override
    public void execute(PackMap data) {
        // 回调
        ResultDispatcher callback = null;
        // If the cast fails, callback stays null. The request is still sent, and its result is
        // then dropped.
        try {
            callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
            LogUtils.logError(tag, "jiexi chu cuo ");
        }
        fetchShareOverdueNum(callback);
    }


    public final void fetchShareOverdueNum(final ResultDispatcher callback) {
        QQDiskReqArg.VelneliaShareListReq_Arg
                arg = new QQDiskReqArg.VelneliaShareListReq_Arg();
        // Sets the count-only flag. The success handler reads only expired_time_link_count from
        // the response.
        arg.setGet_count_only(true);
        CmdChannel.getInstance().sendArgAsync(arg,new ProtoCallback<VelneliaClient.VelneliaShareListMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaShareListMsgRsp data) {
                // The error map is filled before the null check, but it is only delivered when a
                // dispatcher exists.
                PackMap okData = new PackMap();
                okData.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                okData.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                if (callback != null) {
                    callback.callback(1, okData);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.VelneliaShareListMsgRsp data, CallbackInfo cb) {
                // The count is read from the response with b() and stored under the overdue-number
                // key with status 0.
                int count = data.expired_time_link_count.b();
                PackMap okData = new PackMap();
                okData.put("com.qq.qcloud.recycle.SHARE_OVERDUE_NUM", count);
                if (callback != null) {
                    callback.callback(0, okData);
                }
            }
        });
    }
}
