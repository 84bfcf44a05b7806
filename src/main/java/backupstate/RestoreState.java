/*
 * Restore step of the backup state machine. onRetry reloads a selection from a checkpoint built
 * from the request params. When the selection is complete, it reports status 5, queues it with the
 * session under type 8, and notifies the session with its retry count. The selection and params
 * are kept, and a later onError with any code moves them into an UploadState without manual pause.
 * If done is set, the load returns null, or the selection is incomplete, it goes to FinishState
 * instead.
 */
package backupstate;

import android.content.Context;

import com.qq.qcloud.plugin.backup.album.model.RequestParams;
import com.qq.qcloud.utils.LogUtils;

import album.backup2.AlbumLoader;
import app.collect.model.CollectSelection;
import app.request.RequestContext;
import app.request.RequestListenerAdapter;
import backup.model.BackupCheckpoint;
import backup.progress.BackupSession;

/**
 * 还原没有上传成功的记录。
 */
public class RestoreState extends RequestListenerAdapter<RequestParams, CollectSelection> {

    public AlbumLoader restoreLoader;

    /**
     * Set only together with pendingData in onRetry; it stays null until then.
     */
    public RequestParams params;

    /**
     * Non-null only after a complete selection was queued; onError does nothing while it is null.
     */
    public CollectSelection pendingData;

    public Context context3;

    public RestoreState(RequestContext context, BackupSession sender, Context c) {
        super(context, sender);
        this.context3 = c;
        this.sender = sender;
        restoreLoader = new AlbumLoader(this.context3, sender);
        // Status 3 with code 8; the same pair appears in InitState's restore test.
        this.sender.reportProgress(3, 8);
    }

    @Override
    public int getStatus() {
        return 2;
    }

    @Override
    public void onError(int errorCode) {
        // The error code is ignored: any call made after onRetry stored data starts the upload.
        if (pendingData != null) {
            context.setState(new UploadState(context, this.sender, context3));
            context.getState().onComplete(params, pendingData, false);
        }
    }

    public final void finishWithoutRestore(RequestParams params, boolean flag) {
        context.setState(new FinishState(context, this.sender, context3));
        context.getState().onStep(null, params, 0, flag, false);
    }

    public final CollectSelection loadRestoreData(RequestParams params) {
        BackupCheckpoint checkpoint = new BackupCheckpoint();
        checkpoint.offset = params.getStartTime();
        checkpoint.completed = params.isRunInBackground();
        return restoreLoader.transform(params.getFileNames(), checkpoint);
    }

    @Override
    public void onRetry(RequestParams params) {
        // Loading happens before the done check, in the same order as CollectState.
        CollectSelection selection = loadRestoreData(params);
        if (done) {
            finishWithoutRestore(params, true);
        } else {
            if (selection == null) {
                LogUtils.logInfo("RestoreState", "no new image need backup");
                finishWithoutRestore(params, false);
            } else {
                // Unlike CollectState, a complete selection does not switch state here; onRetry
                // returns, and the upload waits for onError.
                if (selection.isComplete()) {
                    sender.reportProgress(5, 0);
                    sender.backupItem(selection, 8);
                    sender.notifyStatus(0, 0, selection.getRetryCount());
                    this.pendingData = selection;
                    this.params = params;
                } else {
                    finishWithoutRestore(params, false);
                }
            }
        }
    }
}
