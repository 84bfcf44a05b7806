/*
 * Holds one backup run's context and its current state object, serving as the RequestContext that
 * state objects call back into. start creates a FileBackupStore as the session, installs a
 * PrepareState and starts it; later states replace the current one through setState. cancel,
 * changeCondition, pauseBackup and resumeBackup forward to whichever state is installed and do
 * nothing while it is null. dispatch passes per-file progress to the optional listener.
 */
package backup;

import android.content.Context;

import app.backup.file.FileBackupStore;
import app.request.RequestContext;
import app.request.RequestListener;
import app.transfer.ProgressListener;
import backup.model.BackupFileInfo;
import backup.progress.BackupSession;
import backup.state.PrepareState;

import com.qq.qcloud.plugin.backup.file.model.RequestParams;
import com.qq.qcloud.utils.LogUtils;

public class FileBackupTask implements RequestContext {

    public Context context;
    public long uin;
    public RequestListener state;
    public BackupSession engine;
    public ProgressListener progressListener;

    public FileBackupTask(Context context, long uin) {
        this.context = context;
        this.uin = uin;
    }

    @Override
    public void dispatch(BackupFileInfo fileInfo, int status, int progress, int total) {
        if(this.progressListener != null) {
            this.progressListener.onProgress(fileInfo, status, progress, total);
        }

    }

    @Override
    public void setState(RequestListener state) {
        this.state = state;
        LogUtils.logDebug("FileBackupTask", "setState state is =" + (state == null ? "null":state.getStatus()));
    }

    /**
     * Calls finish on the state but leaves the field set; a later setState is what replaces it.
     */
    public void cancel() {
        if(this.state != null) {
            this.state.finish();
        }

    }

    public void changeCondition(RequestParams params) {
        LogUtils.logDebug("FileBackupTask", "changeCondition");
        if(this.state != null) {
            this.state.onStart(params);
        }

    }

    /**
     * Cancels first, then, if start has run, reports status 1 with value 0 through the session.
     */
    public void stop() {
        this.cancel();
        if(this.engine != null) {
            this.engine.reportProgress(1, 0);
        }

    }

    /**
     * The reason is forwarded through onProgress; resumeBackup below uses onError instead.
     */
    public void pauseBackup(int reason) {
        if(this.state != null) {
            LogUtils.logDebug("FileBackupTask", "pauseBackup reason=" + reason);
            this.state.onProgress(reason);
        }
    }

    public void resumeBackup(int reason) {
        if(this.state != null) {
            LogUtils.logDebug("FileBackupTask", "resume Backup reason=" + reason);
            this.state.onError(reason);
        }
    }

    @Override
    public RequestListener getState() {
        return state;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * The store doubles as the session used by stop. The PrepareState is assigned before onPause
     * runs, so callbacks made during that call find a current state.
     */
    public void start(RequestParams requestParams) {
        FileBackupStore store = new FileBackupStore(this.context.getContentResolver(), this.uin, requestParams.getBackupType());
        this.engine = store;
        PrepareState prepareState = new PrepareState(this.context, this, store);
        this.state = prepareState;
        prepareState.onPause(requestParams, true);
    }
}
