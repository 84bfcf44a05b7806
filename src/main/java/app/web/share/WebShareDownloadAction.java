/*
 * Requests a shared download list by owner and list id without blocking. execute() stores the
 * dispatcher from the map, sends the request through AnnoCmdChannel, and returns. The response
 * callback later hands the dispatcher either the file list with code 0, or the error code and
 * message with code 1.
 */
package app.web.share;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.ResultDispatcher;

import cmd.CmdContext;
import cmd.ProtoCallback;

import java.util.ArrayList;
import java.util.List;

public class WebShareDownloadAction implements Action {
    /**
     * The response callbacks read this field when they run, not when the request is sent, so a
     * later execute() on the same instance changes which dispatcher earlier requests report to.
     */
    public ResultDispatcher callback;

    @Override
    public void execute(PackMap data) throws ProtoException {
        QQDiskReqArg.VelneliaShareDownloadListGetMsgReq_Arg arg = new QQDiskReqArg.VelneliaShareDownloadListGetMsgReq_Arg();
        arg.list_owner = (Long) data.get("com.qq.qcloud.EXTRA_SHARE_DOWNLOAD_OWNER_KEY");
        arg.list_id = (String) data.get("com.qq.qcloud.EXTRA_SHARE_DOWNLOAD_ID_KEY");
        // Stored before the request goes out, since either callback may use it.
        callback = (ResultDispatcher) data.get("com.qq.qcloud.extra.CALLBACK");
        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.VelneliaShareDownloadListGetMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaShareDownloadListGetMsgRsp rsp) {
                PackMap map = new PackMap();
                map.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                map.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                if (callback != null) {
                    callback.callback(1, map);
                }
                LogUtils.logError("WebShareDownloadAction", "web_download errorCode:" + errorCode + "     errorMsg = " + errorMsg);
            }

            @Override
            public void onSuccess(VelneliaClient.VelneliaShareDownloadListGetMsgRsp rsp, CmdContext.CallbackInfo info) {
                // The response items are copied into a new list placed under
                // EXTRA_SHARE_DOWNLOAD_FILE_LIST.
                List list = new ArrayList();
                list.addAll(rsp.file_items.e());
                String errorMsg = "the file info is not integrate! " + "fileId:" + rsp.file_items.i();
                LogUtils.logError("WebShareDownloadAction", "web_download " + errorMsg);
                PackMap map = new PackMap();
                map.put("com.qq.qcloud.EXTRA_SHARE_DOWNLOAD_FILE_LIST", list);
                if (callback != null) {
                    callback.callback(0, map);
                }
            }
        });
    }
}
