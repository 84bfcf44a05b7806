/*
 * Clears finished or failed download tasks of the current account. clearTasks picks task ids from
 * the local task table by clearType and deletes the matching local rows. It then notifies
 * observers of the task list, asks the server to delete the same ids and reports the reply to the
 * callback.
 */
package app.btdownload;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.btdownload.BtTaskDbHelper;
import com.qq.qcloud.btdownload.BtTaskRecord;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import java.util.List;

import app.action.Action;
import app.channel.CmdChannel;
import app.transfer.db.TaskContract;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class ClearFinishedTasks implements Action {
    
    private final String taskName = "ClearFinishBtTask";
    
    private ResultReceiver callback;
    private int clearType;

    @Override
    public void execute(PackMap data) {
        try {
            callback = (ResultReceiver) data.get("com.qq.qcloud.extra.RECEIVER");
            // If reading fails, clearType keeps its value, 0 on a fresh instance, which selects
            // finished tasks.
            clearType = (Integer) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_CLEAR_TYPE");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(taskName, "jie xie chu cuo ", e);
        }
        clearTasks();
    }

    private void clearTasks() {
        try {
            QQDiskReqArg.OdDelTaskItemReqArg arg = new QQDiskReqArg.OdDelTaskItemReqArg();
            List<BtTaskRecord> listTask = BtTaskDbHelper.queryTasks(String.valueOf(VelneliaApplication.getInstance().getUin()));
            for (BtTaskRecord taskTmp : listTask) {
                // Type 0 picks status 1; type 1 picks tasks not in status 1 that have a non-zero
                // error code; any other type picks none. Example: rows (1, 0), (2, 5), (2, 0) as
                // (status, error) give type 0 the first row and type 1 the second.
                switch(clearType){
                    case 0:
                        if (taskTmp.status == 1) {
                            arg.taskids.add(taskTmp.taskId);
                        }
                        break;
                    case 1:
                        if (taskTmp.status != 1 && taskTmp.errorCode != 0) {
                            arg.taskids.add(taskTmp.taskId);
                        }
                        break;
                    default:
                        break;
                }
            }
            // When nothing is selected, including for an unknown type, the method returns with no
            // request and no callback.
            if (arg.taskids.size() == 0) {
                return;
            }
            switch(clearType){
                case 0:
                    // Local rows are deleted before the request is sent, without waiting for the
                    // server's answer.
                    BtTaskDbHelper.deleteFinishedTasks();
                    break;
                case 1:
                    BtTaskDbHelper.deleteFailedTasks();
                    break;
                default:
                    break;
            }
            // Notifying the account's task URI lets observing lists reload from the trimmed table.
            VelneliaApplication.getInstance().getContentResolver().notifyChange(TaskContract.allTasksUri(VelneliaApplication.getInstance().getUin()), null);
            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.OdDelTaskItemMsgRsp>() {

                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.OdDelTaskItemMsgRsp body) {
                    if (callback != null) {
                        Bundle rspb = new Bundle();
                        rspb.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                        rspb.putInt("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                        callback.send(1, rspb);
                    }
                }

                @Override
                public void onSuccess(VelneliaClient.OdDelTaskItemMsgRsp body, CmdContext.CallbackInfo info) {
                    if (callback != null) {
                        callback.send(0, null);
                    }
                }
            });
        } catch (Exception e) {
            // Failures while querying, deleting or sending are logged, and the callback is not
            // told.
            LogUtils.logErrorThrowable(taskName, "get DelBtTask error", e);
        }
    }

}
