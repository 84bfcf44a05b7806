/*
 * Collection step of the backup state machine: onCancel builds a checkpoint from the request
 * parameters, loads a CollectSelection through the transformer, then hands control on through the
 * shared request context. When the inherited done flag is set, or nothing was loaded, it switches
 * to a FinishState. When the selection is complete, it queues the items with the session and
 * switches to an UploadState, passing the collecting flag as that state's manual-pause argument.
 * onError and onProgress only toggle that volatile flag, which onCancel reads after its load.
 */
package backupstate;

import android.content.Context;

import com.qq.qcloud.plugin.backup.album.model.RequestParams;
import com.qq.qcloud.utils.FuncTimeUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.List;

import album.backup2.AlbumLoader;
import app.collect.model.CollectSelection;
import app.request.RequestContext;
import app.request.RequestListenerAdapter;
import app.transfer.ResultTransformer;
import backup.model.BackupCheckpoint;
import backup.progress.BackupSession;

/**
 * 采集待备份的相册数据，有数据时转入上传状态。
 */
public class CollectState extends RequestListenerAdapter<RequestParams, CollectSelection> {

    public Context context1;

    /**
     * Built as an AlbumLoader in the constructor; it turns the request's file names plus a
     * checkpoint into a selection, and onCancel checks the result for null.
     */
    public ResultTransformer<CollectSelection, List<String>, BackupCheckpoint> transformer;

    /**
     * Set true by onProgress(0) and cleared by onError(0); onCancel reads it once and hands it to
     * UploadState.onComplete as manuallyPause.
     */
    public volatile boolean collecting;

    public CollectState(RequestContext context, BackupSession sender, Context c) {
        super(context, sender);
        this.context1 = c;
        transformer = new AlbumLoader(this.context1, sender);
        // Reports status 3 with code 0 as soon as the state is built, the same value getStatus
        // returns.
        sender.reportProgress(3, 0);
    }

    @Override
    public int getStatus() {
        return 3;
    }

    private CollectSelection loadCollectData(RequestParams params, BackupCheckpoint checkpoint) {
        return transformer.transform(params.getFileNames(), checkpoint);
    }

    /**
     * Queues the whole selection with the session under type 1; RestoreState makes the same call
     * with 8.
     */
    private Boolean batchAddTasks(CollectSelection set) {
        return sender.backupItem(set, 1);
    }

    @Override
    public void onError(int errorCode) {
        // Only error code 0 clears the flag; any other code leaves it as it was.
        if (0 == errorCode) {
            collecting = false;
        }
    }

    @Override
    public void onProgress(int progress) {
        if (0 == progress) {
            collecting = true;
        }
    }

    @Override
    public void onCancel(RequestParams params) {
        // The checkpoint takes the request's start time as offset and its background-run flag as
        // completed, the same as RestoreState.loadRestoreData.
        BackupCheckpoint checkpoint = new BackupCheckpoint();
        checkpoint.offset = params.getStartTime();
        checkpoint.completed = params.isRunInBackground();
        LogUtils.logInfo("CollectState", "start load");
        // The load runs synchronously and is timed under this label; nothing below runs until it
        // returns.
        CollectSelection data = FuncTimeUtils.Companion.measure(() -> loadCollectData(params, checkpoint), "collectData load");
        LogUtils.logInfo("CollectState", "load finish");

        // done is tested after the load, so a stop requested while loading still ends here, with
        // flag true passed on to FinishState.
        if (done) {
            finishWithoutUpload(params, true);
        } else {
            if (data == null) {
                finishWithoutUpload(params, false);
            } else if (data.isComplete()) {
                LogUtils.logInfo("CollectState", "has data");
                FuncTimeUtils.Companion.measure(() -> batchAddTasks(data), "collectData batchAddBackupTaskAndFilters");

                LogUtils.logInfo("CollectState", "start upload");
                // Switching first makes getState return the new UploadState, whose onComplete then
                // runs the whole upload inside this call.
                context.setState(new UploadState(context, sender, context1));
                context.getState().onComplete(params, data, collecting);
            } else {
                LogUtils.logInfo("CollectState", "no data");
                // An incomplete selection can still carry extra items; they are queued before
                // finishing, but no upload state follows.
                if (data.countExtraItems() > 0) {
                    sender.backupItem(data, 1);
                }

                finishWithoutUpload(params, false);
            }
        }
    }

    /**
     * Common exit: the new FinishState gets no last info, error code 0 and not paused, so it
     * reports success status 8, and flag becomes its finishedOrBlocked argument.
     */
    public final void finishWithoutUpload(RequestParams params, boolean flag) {
        context.setState(new FinishState(context, sender, context1));
        context.getState().onStep(null, params, 0, flag, false);
    }
}
