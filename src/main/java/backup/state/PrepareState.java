/*
 * The first step of the backup state machine. onPause checks the backup conditions and blocks in
 * awaitCondition while a blocking reason is present. It then picks the next state:
 * FinishBackupState if done is set, RestoreState if the last run has status 5 or has status 3 with
 * error 8, and BackupCheckState otherwise. onStep forwards directly to a new FinishBackupState.
 */
package backup.state;

import android.content.Context;

import app.collect.model.CollectSelection;
import app.request.RequestContext;
import app.request.RequestListenerAdapter;
import backup.condition.FileBackupCondition;
import backup.model.BackupFileInfo;
import backup.progress.BackupSession;
import com.qq.qcloud.plugin.backup.file.model.RequestParams;
import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;

//备份准备阶段的状态机实现，进行相应的备份操作准备工作
public class PrepareState extends RequestListenerAdapter<RequestParams, CollectSelection> {



    public FileBackupCondition backupHelper;

    public Context context6;

    public PrepareState(Context context, RequestContext context1, BackupSession baseSender) {
        super(context1, baseSender);
        context6 = context;
        backupHelper = new FileBackupCondition(context);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after the base finish, so the condition helper is forced ready when this state
        // ends.
        backupHelper.forceReady();
    }

    @Override
    public int getStatus() {
        return 1;
    }

    @Override
    public void onPause(RequestParams params, boolean reset) {
        backupHelper.setParams(params);
        //开始检测备份条件
        backupHelper.start();
        // A non-zero reason is reported as reportProgress(7, reason) before waiting. For example,
        // reason 2 is reported as (7, 2).
        int flag = backupHelper.getBlockingReason();
        if (flag != 0) {
            //如果检测出存在问题，则通知提示文件提示状态为flag
            sender.reportProgress(7, flag);
            backupHelper.awaitCondition();
        }
        // done is read after the wait, so a run stopped while it was blocked goes to the finish
        // state with error 5 and reset true instead of starting.
        if (done) {
            onStep(null, params, 5, true, false);
            backupHelper.stop();
        } else {
            // The caller's reset value goes to the session before the next state is chosen.
            sender.checkFlag(reset);
            BackupProcessInfo info = sender.getProcessInfo();
            //根据上次备份的状态和错误码判断是否继续上次的备份
            if (info != null && (info.backupStatus == 5 || (info.backupStatus == 3 && info.errorCode == 8))) {
                context.setState(new RestoreState(context, sender, context6));
                context.getState().onRetry(params);
            } else {
                context.setState(new BackupCheckState(context, sender, context6));
                context.getState().onCancel(params);
            }
            // stop comes only after the next state's call returns. In the shown states that call
            // chain runs the whole upload, so the helper stays started throughout.
            backupHelper.stop();
        }


    }

    //完成备份准备工作，进行备份状态码相关处理
    @Override
    public void onStep(BackupFileInfo data, RequestParams params, int error, boolean reset, boolean stopped) {
        // Passes context6, the Android Context, as the new state's third argument.
        context.setState(new FinishBackupState(context, sender, context6));
        context.getState().onStep(data, params, error, reset, stopped);
    }
}
