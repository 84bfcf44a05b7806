/*
 * The check step of the backup state machine: it loads the backup data for a request and chooses
 * the next state. onCancel is the entry point. It moves to FinishBackupState when the run is done,
 * no data comes back or the data is incomplete. Otherwise it moves to UploadState with the data.
 * onError and onProgress only update uploadDone, which is passed on as UploadState's start flag.
 */
package backup.state;

import android.content.Context;

import app.backup.collect.SelectionState;
import app.backup.file.FileBackupLoader;
import app.request.RequestContext;
import app.request.RequestListenerAdapter;
import app.transfer.ResultTransformer;
import backup.progress.BackupSession;
import com.qq.qcloud.plugin.backup.file.model.BackupData;
import com.qq.qcloud.plugin.backup.file.model.RequestParams;

import java.util.List;

//备份检查阶段的状态机实现，一些前置处理
public class BackupCheckState
        extends RequestListenerAdapter<RequestParams, BackupData>  {


    /**
     * Set to true by onProgress(0) and to false by onError(0). Any other code leaves it unchanged.
     */
    public volatile boolean uploadDone;
    public Context context5;
    public ResultTransformer<BackupData, List<String>, SelectionState> uploader;

    public BackupCheckState(RequestContext context, BackupSession baseSender, Context context1) {
        super(context, baseSender);
        context5 = context1;
        uploader=new FileBackupLoader(baseSender);
        // Reports (3, 0) to the session as soon as the state is built. getStatus returns the same
        // 3.
        sender.reportProgress(3, 0);//change to checking state
    }

    @Override
    public int getStatus() {
        return 3;
    }

    @Override
    public void onError(int errorCode) {
        if (errorCode == 0) {
            uploadDone = false;
        }
    }

    @Override
    public void onProgress(int progress) {
        if (progress == 0) {
            uploadDone = true;
        }
    }

    /**
     * The state is replaced before it is called, so onStep reaches the new FinishBackupState. flag
     * becomes its reset argument.
     */
    public final void finishBackup(RequestParams params, boolean flag) {
        context.setState(new FinishBackupState(context, sender, context5));
        context.getState().onStep(null, params, 0, flag, false);
    }

    @Override
    public void onCancel(RequestParams params) {
        // selectAll is taken from isWifiOnly and the selected ids from the file ids. The loader
        // then builds the data for the file paths.
        SelectionState select = new SelectionState();
        select.selectedIds = params.getFileIds();
        select.selectAll = params.isWifiOnly();
        BackupData data = uploader.transform(params.getFilePaths(), select);
        // done is read after the load, so a stop that happens during loading still finishes with
        // reset true and no upload.
        if (done) {
            finishBackup(params, true);
        } else {
            if (data == null) {
                finishBackup(params, false);
            } else if (!data.isComplete()) {
               // skip this turn when backup data is wrong
                if (data.getBackupType() > 0) {
                    sender.backupItem(data, 1);
                }
                finishBackup(params, false);
            } else {
                sender.backupItem(data, 1);
                // uploadDone is read only here, at the moment the work is handed to the upload
                // state.
                context.setState(new UploadState(context, sender, context5));
                context.getState().onComplete(params, data, uploadDone);
            }

        }
    }
}
