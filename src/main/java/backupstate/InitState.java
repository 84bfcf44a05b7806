/*
 * Entry step of the backup state machine: onPause checks the backup conditions and then routes to
 * restore or collection. A nonzero block reason is reported as status 7, followed by a call to
 * awaitReady on the helper. If done is then set, it goes straight to FinishState with error code
 * 5. Otherwise the session's last process info decides: status 5, or status 3 with error code 8,
 * resumes through RestoreState.onRetry, and anything else starts CollectState.onCancel. The helper
 * is stopped on both exits, and finish cancels its wait.
 */
package backupstate;

import android.content.Context;

import com.qq.qcloud.plugin.backup.album.model.RequestParams;
import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;
import com.qq.qcloud.utils.LogUtils;

import app.album.backup.AlbumBackupCondition;
import app.collect.model.CollectSelection;
import app.request.RequestContext;
import app.request.RequestListenerAdapter;
import backup.model.BackupFileInfo;
import backup.progress.BackupSession;

/**
 * 初始化阶段，根据上次备份状态转入还原或采集状态。
 */
public class InitState extends RequestListenerAdapter<RequestParams, CollectSelection> {

    public AlbumBackupCondition backupHelper;

    public Context context2;

    public InitState(Context c, RequestContext context, BackupSession sender) {
        super(context, sender);
        this.context2 = c;
        this.backupHelper = new AlbumBackupCondition(this.context2);
    }

    @Override
    public void onStart(RequestParams params) {
        backupHelper.applyParams(params);
    }

    @Override
    public void onPause(RequestParams params, boolean doGC) {
        // The helper gets the params and is started before the block reason is read from it.
        backupHelper.setParams(params);
        backupHelper.start();
        int errorCode = backupHelper.getBlockReason();
        LogUtils.logInfo("InitState", "backup, errorCode:" + errorCode);
        if (errorCode != 0) {
            sender.reportProgress(7, errorCode);
            backupHelper.awaitReady();
        }

        // done is tested after any awaitReady, so a finish during the wait ends here with error
        // code 5 and finishedOrBlocked true.
        if (done) {
            onStep(null, params, 5, true, false);
            backupHelper.stop();
            return;
        }

        sender.checkFlag(doGC);

        boolean needRestore = false;
        BackupProcessInfo processInfo = sender.getProcessInfo();
        // A null process info leaves needRestore false, so collection runs.
        if (processInfo != null) {
            //判定是否继续还原
            if (processInfo.backupStatus == 5) {
                needRestore = true;
            } else {
                if (processInfo.backupStatus == 3 &&
                        processInfo.errorCode == 8) {
                    needRestore = true;
                }
            }
        }

        // Both branches run the next state within this call, so backupHelper.stop only runs after
        // restore or collection, and any upload it leads to, has returned.
        if (needRestore) {
            LogUtils.logInfo("InitState", "backup, start restore");
            context.setState(new RestoreState(context, sender, context2));
            context.getState().onRetry(params);
        } else {
            LogUtils.logInfo("InitState", "backup, start collect");
            context.setState(new CollectState(context, sender, context2));
            context.getState().onCancel(params);
        }

        backupHelper.stop();
    }

    @Override
    public void onStep(BackupFileInfo lastInfo, RequestParams params, int errorCode, boolean finishedOrBlocked, boolean pausedOrWaited) {
        // Forwards to a fresh FinishState with every argument unchanged.
        context.setState(new FinishState(context, sender, context2));
        context.getState().onStep(lastInfo, params, errorCode, finishedOrBlocked, pausedOrWaited);
    }

    @Override
    public void finish() {
        // Besides the inherited finish, calls cancelWait on the helper, the counterpart to
        // awaitReady in onPause.
        super.finish();
        backupHelper.cancelWait();
    }

    @Override
    public int getStatus() {
        return 1;
    }
}
