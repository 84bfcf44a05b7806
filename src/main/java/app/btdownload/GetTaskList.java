/*
 * Fetches the download task list from the server and stores it in the local task table. On success
 * the tasks are saved, the callback gets code 0 with an empty PackMap, and observers of the
 * account's task URI are notified. On error the callback gets code 1 with the error text and code.
 */
package app.btdownload;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.btdownload.BtTaskDbHelper;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.WeakResultCallback;
import app.channel.CmdChannel;
import app.transfer.db.TaskContract;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class GetTaskList implements Action{
    
    private final String taskName = "GetTorrentList";
    
    private WeakResultCallback callback;

    @Override
    public void execute(PackMap data) {
        try {
                // A failed cast is logged and the fetch still runs, with callback keeping its old
                // value.
                callback = (WeakResultCallback) data.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(taskName, "jie xie chu cuo ", e);
        }
        fetchTaskList();
    }

    private void fetchTaskList() {
        CmdChannel.getInstance().sendArgAsync(new QQDiskReqArg.OdGetTaskListArg(),
                new ProtoCallback<VelneliaClient.OdGetTaskListMsgRsp>() {

                    @Override
                    public void onError(int errorCode, String errorMsg, VelneliaClient.OdGetTaskListMsgRsp body) {
                        if (callback != null) {
                            // Error details travel in a PackMap here, while the other task actions
                            // use a Bundle.
                            PackMap data = new PackMap();
                            data.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                            data.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                            callback.callback(1, data );
                        }
                    }

                    @Override
                    public void onSuccess(VelneliaClient.OdGetTaskListMsgRsp body, CmdContext.CallbackInfo info) {
                        // Saving comes before the callback and the change notice, so both see the
                        // new rows.
                        BtTaskDbHelper.saveTasks(body.task_list.getList(), true);
                        PackMap resultData = new PackMap();
                        if (callback != null) {
                            callback.callback(0, resultData);
                        }
                        VelneliaApplication.getInstance().getContentResolver().notifyChange(TaskContract.allTasksUri(VelneliaApplication.getInstance().getUin()), null);
                    }
                });
    }

    public static class TaskListEvent {
    }
}
