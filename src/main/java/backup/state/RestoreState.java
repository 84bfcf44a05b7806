/*
 * The resume step of the backup state machine, entered from PrepareState when the last run was
 * left unfinished. onRetry loads backup data for the request. Complete data is reported and kept
 * in pendingData and pendingParams instead of being uploaded at once. A later onError call hands
 * it to UploadState. A done run, missing data or incomplete data goes straight to
 * FinishBackupState.
 */
package backup.state;

import android.content.Context;

import app.backup.collect.SelectionState;
import app.backup.file.FileBackupLoader;
import app.request.RequestContext;
import app.request.RequestListenerAdapter;
import backup.model.BackupStatus;
import backup.progress.BackupSession;
import com.qq.qcloud.plugin.backup.file.model.BackupData;
import com.qq.qcloud.plugin.backup.file.model.RequestParams;
import com.qq.qcloud.utils.LogUtils;

//恢复状态机类
public class RestoreState extends RequestListenerAdapter<RequestParams, BackupStatus> {

    /**
     * Set together with pendingData by onRetry and read only by onError.
     */
    public RequestParams pendingParams;
    public BackupStatus pendingData;
    public FileBackupLoader dataSource;
    public Context context7;

    public RestoreState(RequestContext context, BackupSession baseSender, Context context1) {
        super(context, baseSender);
        context7 = context1;
        this.sender = baseSender;
        dataSource = new FileBackupLoader(baseSender);
        // Reports (3, 8) on construction, whereas BackupCheckState reports (3, 0) at the same
        // point.
        sender.reportProgress(3, 8);
    }

    @Override
    public int getStatus() {
        return 2;
    }

    @Override
    public void onError(int error) {
        // Until onRetry has stored complete data, onError does nothing. The error value itself is
        // ignored, and the upload starts with flag false.
        if (pendingData != null) {
            context.setState(new UploadState(context, sender, context7));
            context.getState().onComplete(pendingParams, pendingData, false);
        }
    }

    public final void finishWith(RequestParams params, boolean reset) {
        context.setState(new FinishBackupState(context, sender, context7));
        context.getState().onStep(null, params, 0, reset, false);
    }

    /**
     * Builds the same selection as the check state: selectAll from isWifiOnly and the ids from the
     * file ids.
     */
    public final BackupData queryBackupData(RequestParams params) {
        SelectionState select = new SelectionState();
        select.selectAll = params.isWifiOnly();
        select.selectedIds = params.getFileIds();
        return dataSource.transform(params.getFilePaths(), select);
    }

    //恢复上次未完成的备份数据，进行备份状态处理和进度通知
    @Override
    public void onRetry(RequestParams params) {
        BackupStatus data = queryBackupData(params);
        // done is read after the load, so a stop during loading finishes with reset true.
        if (done) {
            finishWith(params, true);
        } else if (data == null) {
            LogUtils.logInfo("RestoreState", "no new image need backup");
            finishWith(params, false);
        } else if (data.isComplete()) {
            // Complete data is announced with (5, 0) and backupItem with 8, then waits here until
            // onError starts the upload.
            sender.reportProgress(5, 0);
            sender.backupItem(data, 8);
            sender.notifyStatus(0, 0, data.getRetryCount());
            pendingData = data;
            pendingParams = params;
        } else {
            // Incomplete data ends the run without calling backupItem, unlike the check state,
            // which reports it when its type is positive.
            finishWith(params, false);
        }
    }
}
