/*
 * Adds a download task from a URL to the cloud account. execute reads the URL, the folder id and
 * the callback. submitTask checks the URL, picks the target folder from the local metadata cache
 * and sends the add request asynchronously. The callback gets code 1 with the error text and code,
 * or code 0 with an empty Bundle. Success also updates the shared counter, posts TaskAddedEvent
 * and refreshes the task list.
 */
package app.btdownload;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.btdownload.BtDownloadState;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.FileSystemServiceHelper;
import app.cache.BasicMetaQuery;
import app.channel.CmdChannel;
import app.model.NotePathBuilder;
import cmd.CmdContext;
import cmd.ProtoCallback;
import event.EventBus;

public class AddUrlTask implements Action{
    
    private final String taskName = "AddBtTaskByUrl";
    
    private String url;
    private long dirId;
    private ResultReceiver callback;

    @Override
    public void execute(PackMap data) {
        // These two reads sit outside the try, so a missing folder id throws on unboxing out of
        // execute.
        url = (String) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_URL");
        dirId = (Long) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_DIRID");
        try {
            // If this cast fails, callback keeps its old value and the task still runs.
            callback = (ResultReceiver) data.get("com.qq.qcloud.extra.CALLBACK");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(taskName, "jie xie chu cuo ", e);
        }
        submitTask();
    }

    private void submitTask() {
        Bundle rspb = new Bundle();
        // An empty URL is reported with error code -1 and nothing is sent; the report is skipped
        // when there is no callback.
        if (TextUtils.isEmpty(url)) {
            rspb.putString("com.qq.qcloud.extra.ERROR_MSG", VelneliaApplication.getInstance().getString(R.string.url_is_empty));
            rspb.putInt("com.qq.qcloud.extra.ERROR_CODE", -1);
            if (callback != null) {
                callback.send(1, rspb);
            }
            return;
        }
        try {
            QQDiskReqArg.OdAddUrlTaskReqArg arg = new QQDiskReqArg.OdAddUrlTaskReqArg();
            arg.url = url;
            // A folder id of 0 or below leaves the folder fields as the request object starts
            // them.
            if (dirId > 0) {
                NotePathBuilder cloudDir = BasicMetaQuery.findById(dirId);
                if (cloudDir != null) {
                    // A folder found locally is sent by its own key, its parent's key and its
                    // name.
                    arg.is_default_dir = false;
                    arg.pdir_key = cloudDir.getNote().getCloudKey();
                    arg.ppdir_key = cloudDir.getNote().getParentKey();
                    arg.dir_name = cloudDir.getNote().getName();
                } else {
                    // An id with no local folder falls back to the default folder.
                    arg.is_default_dir = true;
                }
            }
            CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.OdAddUrlTaskMsgRsp>() {

                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.OdAddUrlTaskMsgRsp body) {
                    if (callback != null) {
                        Bundle rspb = new Bundle();
                        rspb.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                        rspb.putInt("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                        callback.send(1, rspb);
                    }
                }

                @Override
                public void onSuccess(VelneliaClient.OdAddUrlTaskMsgRsp body, CmdContext.CallbackInfo info) {
                    Bundle rspb = new Bundle();
                    if (callback != null) {
                        callback.send(0, rspb);
                    }
                    
                    BtDownloadState.tryCount--;
                    
                    EventBus.getInstance().post(new TaskAddedEvent());
                    FileSystemServiceHelper.getBtTaskList(null);
                }
            });
        } catch (Exception e) {
            // Errors thrown while looking up the folder or sending are logged, and the callback is
            // not told.
            LogUtils.logErrorThrowable(taskName, "get torrentlist error", e);
        }
    }
        
    /**
     * An empty marker posted on the EventBus after an add succeeds, both here and in
     * AddTorrentTask.
     */
    public static final class TaskAddedEvent {}

}
