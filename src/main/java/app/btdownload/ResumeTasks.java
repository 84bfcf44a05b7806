/*
 * Asks the server to continue a list of download tasks by id. The request is sent asynchronously.
 * The callback gets code 1 with the error text and code, or code 0 on success, after which the
 * task list is fetched again.
 */
package app.btdownload;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.action.Action;
import app.action.FileSystemServiceHelper;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class ResumeTasks implements Action{
    
    private final String taskName = "GetTorrentList";
    
    private List<Long> taskIds;
    private ResultReceiver callback;

    @Override
    public void execute(PackMap data) {
        try {
            // If either cast fails, the fields keep their old values; a null id list later throws
            // inside resumeTasks, where it is logged.
            taskIds = (ArrayList<Long>) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_TASKID_LIST");
            callback = (ResultReceiver) data.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(taskName, "jie xie chu cuo ", e);
        }
        resumeTasks();
    }

    private void resumeTasks() {
        try {
            QQDiskReqArg.OdCountinueTaskItemReqArg arg = new QQDiskReqArg.OdCountinueTaskItemReqArg();
            // All ids go in one request, in list order.
            arg.taskids.addAll(taskIds);
            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.OdContinueTaskMsgRsp>() {

                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.OdContinueTaskMsgRsp body) {
                    if (callback != null) {
                        Bundle rspb = new Bundle();
                        rspb.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                        rspb.putInt("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                        callback.send(1, rspb);
                    }
                }

                @Override
                public void onSuccess(VelneliaClient.OdContinueTaskMsgRsp body, CmdContext.CallbackInfo info) {
                    if (callback != null) {
                        callback.send(0, null);
                    }

                    // Refreshes the task list after notifying, whether or not a callback exists.
                    FileSystemServiceHelper.getBtTaskList(null);
                }
            });
        } catch (Exception e) {
            // Exceptions while building or sending are logged, and the callback is not told.
            LogUtils.logErrorThrowable(taskName, "get DelBtTask error", e);
        }
    }

}
