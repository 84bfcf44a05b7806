/*
 * Deletes one download task by id on the server and, once the server agrees, from the local task
 * table. The request is sent asynchronously. The callback gets code 1 with the error text and
 * code, or code 0 after the local row is gone and task list observers have been notified.
 */
package app.btdownload;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.btdownload.BtTaskDbHelper;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.channel.CmdChannel;
import app.transfer.db.TaskContract;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class DeleteTask implements Action {

    private final String taskName = "GetTorrentList";

    private long taskId;
    private ResultReceiver callback;

    @Override
    public void execute(PackMap data) {
        // This read is outside the try, so a missing id throws on unboxing out of execute and
        // nothing is sent.
        taskId = (Long) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_TASKID");
        try {
            // A failed cast is only logged; callback keeps its old value and the delete still goes
            // ahead.
            callback = (ResultReceiver) data.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(taskName, "jie xie chu cuo ", e);
        }
        submitDelete();
    }

    private void submitDelete() {
        try {
            QQDiskReqArg.OdDelTaskItemReqArg arg = new QQDiskReqArg.OdDelTaskItemReqArg();
            // The request takes a list; here it carries exactly this one id.
            arg.taskids.add(taskId);
            CmdChannel.getInstance().sendArgAsync(arg,
                    new ProtoCallback<VelneliaClient.OdDelTaskItemMsgRsp>() {

                        @Override
                        public void onError(int errorCode, String errorMsg, VelneliaClient.OdDelTaskItemMsgRsp body) {
                            // On error the local row stays, so the list still shows the task.
                            if (callback != null) {
                                Bundle rspb = new Bundle();
                                rspb.putString(
                                        "com.qq.qcloud.extra.ERROR_MSG",
                                        errorMsg);
                                rspb.putInt(
                                        "com.qq.qcloud.extra.ERROR_CODE",
                                        errorCode);
                                callback.send(1, rspb);
                            }
                        }

                        @Override
                        public void onSuccess(VelneliaClient.OdDelTaskItemMsgRsp body, CmdContext.CallbackInfo info) {
                            BtTaskDbHelper.deleteTask(taskId);
                            // Notifying the account's task URI makes observing lists reload
                            // without the row.
                            VelneliaApplication.getInstance().getContentResolver().notifyChange(
                                    TaskContract.allTasksUri(VelneliaApplication.getInstance().getUin()),
                                    null);
                            // The callback is told about success once the local row is gone, so a
                            // reload started from it no longer sees the task.
                            if (callback != null) {
                                callback.send(0, null);
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions while building or sending are logged, and the callback is not told.
            LogUtils.logErrorThrowable(taskName, "get DelBtTask error", e);
        }
    }
}
