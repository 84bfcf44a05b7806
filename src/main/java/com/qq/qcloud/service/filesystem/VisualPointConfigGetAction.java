/*
 * Fetches view configuration items from the server, sending the locally held version with the
 * request. The reply arrives asynchronously: an error becomes result code 1 with code and message,
 * a success becomes result code 0 with the item list and the server's version. Both paths check
 * callback for null, so a request without one is still sent but its result is dropped.
 */
package com.qq.qcloud.service.filesystem;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import java.util.List;

import app.action.Action;
import app.action.ResultDispatcher;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class VisualPointConfigGetAction implements Action {

    public ResultDispatcher callback;
    public String localVersion;

    public VisualPointConfigGetAction() {

    }

    @Override
    public void execute(final PackMap data) throws ProtoException {
        // Cast without a guard; a missing version becomes null and is sent as it is.
        localVersion = (String) data.get("com.qq.qcloud.VISUAL_POINT_LOCAL_VERSION");
        callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");

        QQDiskReqArg.VisualPointConfigGetMsgReq_Arg arg = new QQDiskReqArg.VisualPointConfigGetMsgReq_Arg();
        arg.local_version = localVersion;

        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.VisualizedBurialPointConfigGetMsgRsp>() {
            @Override
            public void onError(int errorCode, String message, VelneliaClient.VisualizedBurialPointConfigGetMsgRsp ret) {
                LogUtils.logInfo("VisualPointConfigGetAction", "onError");
                PackMap packMap = new PackMap();
                packMap.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                packMap.put("com.qq.qcloud.extra.ERROR_MSG", message);
                if (null != callback) {
                    callback.callback(1, packMap);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.VisualizedBurialPointConfigGetMsgRsp rsp, CmdContext.CallbackInfo info) {
                LogUtils.logInfo("VisualPointConfigGetAction", "onSuccess");
                rsp = rsp.get();
                List<VelneliaClient.ViewConfItem> resultList = rsp.view_conf_item_list.e();
                String serverVersion=rsp.server_version.b();
                PackMap packMap = new PackMap();
                packMap.put("com.qq.qcloud.extra.RESULT",resultList);
                // The server version goes back under the same key the local version came in on, so
                // the caller can store it and send it with the next request.
                packMap.put("com.qq.qcloud.VISUAL_POINT_LOCAL_VERSION",serverVersion);
                if (null != callback) {
                    callback.callback(0, packMap);
                }
            }
        });
    }

}
