/*
 * The upload step of the backup state machine. onComplete creates a FileBackupAgent, starts the
 * condition helper and calls execute on the calling thread, then switches to FinishBackupState
 * with the result. While the upload runs, onConditionUnmet goes to onProgress, which sets the
 * agent's priority. That call moves the status to 5 for flag 0, or to 7 for any other flag unless
 * the status is already 5. onConditionMet goes to onError, which calls setTimeout and returns to
 * status 4 when the status and code match and nothing blocks. finish cancels the agent.
 */
package backup.state;

import android.content.Context;
import android.util.Log;

import app.backup.file.FileBackupAgent;
import app.request.RequestContext;
import app.request.RequestListenerAdapter;
import app.transfer.RequestExecutor;
import backup.condition.FileBackupCondition;
import backup.model.BackupFileInfo;
import backup.progress.BackupSession;
import com.qq.qcloud.plugin.backup.file.model.BackupData;
import com.qq.qcloud.plugin.backup.file.model.RequestParams;
import com.qq.qcloud.utils.LogUtils;
import events.EventCenter;

//上传状态机类
public class UploadState
        extends RequestListenerAdapter<RequestParams, BackupData>
        implements FileBackupCondition.ConditionListener {

    /**
     * Starts at 0, because the constructor reports 4 without storing it. After that, setStatus
     * sets it to 4, 5 or 7.
     */
    public volatile int currentStatus;
    /**
     * Null until onComplete, so any progress or error callback that arrives earlier is ignored.
     */
    public RequestExecutor<BackupData, BackupFileInfo> backupCallback;
    public FileBackupCondition helper;//检测备份条件
    public Context context8;

    public UploadState(RequestContext context, BackupSession baseSender, Context context1) {
        super(context, baseSender);
        helper = new FileBackupCondition(context1);
        helper.setListener(this);
        context8 = context1;
        sender.reportProgress(4, 0);
    }

    @Override
    public void onConditionMet(int flag) {
        onError(flag);
    }

    @Override
    public void onConditionUnmet(int flag) {
        onProgress(flag);
    }

    @Override
    public void onProgress(int flag) {
        // Read once into a local, so the null check and the calls use the same agent.
        RequestExecutor<BackupData, BackupFileInfo> backupCallback = this.backupCallback;
        if (backupCallback != null) {
            backupCallback.setPriority(flag);
            // For example, flag 0 reports (5, 0). Flag 2 at status 4 reports (7, 2). Flag 2 at
            // status 5 only changes the priority.
            if (flag == 0) {
                setStatus(0, 5);
            } else if (currentStatus != 5) {
                setStatus(flag, 7);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        RequestExecutor<BackupData, BackupFileInfo> backupCallback = this.backupCallback;
        if (backupCallback != null) {
            backupCallback.cancel();
        }
    }

    @Override
    public int getStatus() {
        return 4;
    }

    @Override
    public void onError(int errorCode) {
        // Resumes from status 5 only on code 0, and from status 7 only on a non-zero code. For
        // example, status 7 with code 3 and nothing blocking calls setTimeout(3) and reports (4,
        // 0).
        boolean isRetry = (currentStatus == 5 && errorCode == 0) || (currentStatus == 7 && errorCode != 0);
        // checkHelperStatus is evaluated last. When something blocks, it routes the reason to
        // onProgress instead of resuming.
        if (backupCallback != null && isRetry && checkHelperStatus()) {
            backupCallback.setTimeout(errorCode);
            setStatus(0, 4);
        }
    }

    @Override
    public void onStart(RequestParams params) {
        helper.updateParams(params);
    }

    /**
     * Returns true when nothing blocks. Otherwise it applies the reason through onProgress and
     * returns false.
     */
    public final boolean checkHelperStatus() {
        int status = helper.getBlockingReason();
        if (status != 0) {
            onProgress(status);
            return false;
        }
        return true;
    }

    /**
     * The status is stored before it is reported, so any reader of currentStatus sees the value
     * that was sent.
     */
    public final void setStatus(int flag, int status) {
        currentStatus = status;
        sender.reportProgress(status, flag);
    }

    //初始化backupCallback取值FileBackUpAgent，开始备份上传
    @Override
    public void onComplete(RequestParams params, BackupData data, boolean flag) {
        // Created fresh for each upload, using the session's uin and the request's backup type.
        backupCallback = new FileBackupAgent(context8, sender.getUin(), params.getBackupType());
        helper.setParams(params);
        helper.start();
        Log.i("PerflibLog", "autoBackUp start," + System.currentTimeMillis());
        EventCenter.getInstance().post(data);
        sender.notifyStatus(0, 0, data.getRetryCount());
        // flag comes from the check state's uploadDone. When it is true, the agent gets priority 0
        // and the status becomes 5 before execute.
        if (flag) {
            onProgress(0);
        }
        // execute runs synchronously here, so the state switch below happens only after it
        // returns.
        BackupFileInfo result = backupCallback.execute(data);
        Log.i("PerflibLog", "autoBackUp end," + System.currentTimeMillis());
        // The helper is stopped before switching to the finish state.
        helper.stop();
        context.setState(new FinishBackupState(context, sender, context8));
        if (done) {
            // When done is set, reset is true, and the run counts as stopped only if the status
            // ended at 5. In that case the finish state just calls notifyStatus(0, 0, 0).
            context.getState().onStep(result, params, 0, true, currentStatus == 5);
        } else {
            // Logs result.fileType as the success count before the non-stopped finish.
            LogUtils.logDebug("UploadState", "tryUpload finish successcount=" + result.fileType);
            context.getState().onStep(result, params, 0, false, false);
        }
    }
}
