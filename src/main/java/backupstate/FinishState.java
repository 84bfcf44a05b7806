/*
 * Final step of the backup state machine: it reports the outcome to the session and dispatches it
 * through the request context. A null last info counts as success with zero counts. Otherwise
 * status 0 means success, and a fileType above zero means something was uploaded, which stores the
 * finish time. When pausedOrWaited is true it only notifies the session with zeros and dispatches
 * nothing.
 */
package backupstate;

import android.content.Context;

import com.qq.qcloud.plugin.backup.album.model.RequestParams;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import app.collect.model.CollectSelection;
import app.request.RequestContext;
import app.request.RequestListenerAdapter;
import backup.model.BackupFileInfo;
import backup.progress.BackupSession;

/**
 * 通知备份结束。
 */
public class FinishState extends RequestListenerAdapter<RequestParams, CollectSelection> {

    public FinishState(RequestContext context, BackupSession sender, Context c) {
        super(context, sender);
    }

    @Override
    public void onStep(BackupFileInfo lastInfo, RequestParams params, int errorCode, boolean finishedOrBlocked, boolean pausedOrWaited) {
        if (pausedOrWaited) {
            sender.notifyStatus(0, 0, 0);
            return;
        }

        final boolean isSuccess = lastInfo == null || lastInfo.status == 0;
        final boolean hasUpload = lastInfo != null && lastInfo.fileType > 0;

        LogUtils.logDebug("FinishState", "backup finished isSucess=" + isSuccess + ";errorCode=" + errorCode);
        // 8 marks success and 9 failure; for example lastInfo.status 2 gives 9, and so does any
        // status other than 0.
        int finalStatus = isSuccess ? 8 : 9;
        if (lastInfo == null) {
            sender.reportCounts(finalStatus, errorCode, 0, 0);
        } else {
            sender.reportCounts(finalStatus, errorCode, lastInfo.status, lastInfo.fileType);
        }

        if (hasUpload) {
            PreferenceUtil.setAutoBackupFinishTime(System.currentTimeMillis());
        }

        // Only the finished or blocked case asks the session to check its flag with true.
        if (finishedOrBlocked) {
            sender.checkFlag(true);
        }

        // Every call that gets past the paused check ends here, always with -1 as the last
        // argument.
        context.dispatch(lastInfo, finalStatus, errorCode, -1);
    }

    @Override
    public int getStatus() {
        return 6;
    }
}
