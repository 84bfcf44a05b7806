/*
 * Holds the current backup state and a progress listener for one user's album backup, and forwards
 * control calls to that state. start replaces the state with a fresh InitState built over a
 * BackupProviderHelper for the uin. stop, updateParams, pause and resume do nothing while no state
 * is set, and setState lets the state be replaced through the RequestContext interface.
 */
package album.backup;

import android.content.Context;

import album.backup2.BackupProviderHelper;
import app.request.RequestContext;
import app.request.RequestListener;
import app.transfer.ProgressListener;
import backup.model.BackupFileInfo;
import backupstate.InitState;
import com.qq.qcloud.plugin.backup.album.model.RequestParams;
import com.qq.qcloud.utils.LogUtils;

public class BackupTask implements RequestContext {
    public BackupProviderHelper recordStore;
    public RequestListener state;
    public ProgressListener listener;
    public Context context;

    public BackupTask(Context context, long uin) {
        this.recordStore = new BackupProviderHelper(context.getContentResolver(), uin);
        this.context = context;
    }

    @Override
    public void dispatch(BackupFileInfo info, int progress, int errCode, int errSubCode) {
        if (listener != null) {
            listener.onProgress(info, progress, errCode, errSubCode);
        }
    }

    @Override
    public void setState(RequestListener state) {
        this.state = state;
        LogUtils.logDebug("BackupTask", "setState state is =" + (state == null ? "null" : state.getStatus()));
    }


    public void stop() {
        if (null != state)
            state.finish();
    }

    public void updateParams(RequestParams p) {
        if (null != state)
            state.onStart(p);
    }

    /**
     * stop runs first, then the record store is told (1, 0); that report happens even when no
     * state was ever set, since only stop checks for null.
     */
    public void cancel() {
        stop();
        recordStore.reportProgress(1, 0);
    }

    /**
     * The reason is handed to the state's onProgress, while resume below hands its reason to
     * onError.
     */
    public void pause(int reason) {
        if (null == state)
            return;
        LogUtils.logDebug("BackupTask", "pauseBackup reason=" + reason);
        state.onProgress(reason);
    }

    public void resume(int reason) {
        if (null == state)
            return;

        LogUtils.logDebug("BackupTask", "resumeBackup reason is =" + reason);
        state.onError(reason);
    }

    @Override
    public RequestListener getState() {
        return state;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Always builds a new InitState, replacing any earlier state, and begins it with onPause(p,
     * true).
     */
    public void start(RequestParams p) {
        state = new InitState(context, this, recordStore);
        state.onPause(p, true);
    }
}
