/*
 * Registers a list of view configuration items with the server. The list and callback are read
 * from the PackMap and sent in one asynchronous request. The reply becomes result code 1 with
 * error code and message, or result code 0 with no data, and both paths skip the callback when it
 * is null.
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

public class VisualPointConfigRegisterAction implements Action {

    public ResultDispatcher callback;
    public List<VelneliaClient.ViewConfItem> viewItems;

    public VisualPointConfigRegisterAction() {

    }

    @Override
    public void execute(final PackMap data) throws ProtoException {
        // Passed to the request unchanged; the list is neither copied nor checked.
        viewItems = (List<VelneliaClient.ViewConfItem>) data.get("com.qq.qcloud.VISUAL_POINT_LIST");
        callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");

        QQDiskReqArg.VisualPointConfigRegisterMsgReq_Arg arg = new QQDiskReqArg.VisualPointConfigRegisterMsgReq_Arg();
        arg.view_conf_item_list = viewItems;
        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.VisualizedBurialPointConfigRegisterMsgRsp>() {
            @Override
            public void onError(int errorCode, String message, VelneliaClient.VisualizedBurialPointConfigRegisterMsgRsp ret) {
                LogUtils.logInfo("VisualPointConfigRegisterAction", "onError");
                PackMap packMap = new PackMap();
                packMap.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                packMap.put("com.qq.qcloud.extra.ERROR_MSG", message);
                LogUtils.logInfo("VisualPointConfigRegisterAction1111", "onError");
                if (null != callback) {
                    callback.callback(1, packMap);
                }
                LogUtils.logInfo("VisualPointConfigRegisterAction2222", "onError");
            }
            @Override
            public void onSuccess(VelneliaClient.VisualizedBurialPointConfigRegisterMsgRsp rsp, CmdContext.CallbackInfo info) {
                LogUtils.logInfo("VisualPointConfigRegisterAction", "onSuccess");
                if (null != callback) {
                    // Success carries a null map, so receivers must not read extras from it.
                    callback.callback(0, null);
                }
            }
        });
    }
}
