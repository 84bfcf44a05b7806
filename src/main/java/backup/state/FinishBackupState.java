/*
 * The final step of a backup run. onStep turns the last BackupFileInfo into status 8 or 9 and
 * reports the counts to the session. It saves the finish time when completed items exist, stores a
 * filter string built from the data and dispatches the outcome to the RequestContext. A stopped
 * run skips all of this and only calls notifyStatus(0, 0, 0). The prepare, check, restore and
 * upload states each switch to this state.
 */
package backup.state;

import android.content.Context;

import app.action.FileSystemServiceHelper;
import app.collect.model.CollectSelection;
import app.request.RequestContext;
import app.request.RequestListenerAdapter;
import backup.model.BackupFileInfo;
import backup.progress.BackupSession;
import com.qq.qcloud.plugin.backup.file.model.RequestParams;
import com.qq.qcloud.utils.LogUtils;
import filebackup.FileBackupConfigHelper;
import filebackup.FileBackupFilterHelper;

//备份完成状态类
public class FinishBackupState extends RequestListenerAdapter<RequestParams, CollectSelection> {

    public FinishBackupState(RequestContext context, BackupSession baseSender, Context context1) {
        super(context, baseSender);
    }

    @Override
    public int getStatus() {
        return 6;
    }

    //每次备份操作结束后，判断备份状态是否正常，进行相应提示信息的显示
    @Override
    public void onStep(BackupFileInfo data, RequestParams params, int error, boolean reset, boolean stopped) {
        // A stopped run reports nothing else: no counts, no finish time and no dispatch to the
        // context.
        if (stopped) {
            sender.notifyStatus(0, 0, 0);
        } else {
            boolean lastHasCompletedItem = false;
            boolean success = true;
            // With null data, the run counts as a success with no completed items, giving status 8
            // and counts of 0 and 0.
            if (data != null) {
                // Success requires a status of exactly 0, and completed items require a fileType
                // above 0. For example, status 0 with fileType 3 gives status 8 and saves the
                // finish time.
                success = (data.status == 0);
                lastHasCompletedItem = (data.fileType > 0);
            }
            LogUtils.logDebug("FinishState", "backup finished isSucess=" + success + ";errorCode=" + error);

            //首先判断备份操作是否执行成功，并设置状态码信息
            int newStatus = (success) ? 8 : 9;

            if (data == null) {
                //如果没有备份文件记录，则提示备份状态信息为error-0 count-0
                sender.reportCounts(newStatus, error, 0, 0);
            } else {
                //进行备份结果错误状态信息的设置
                sender.reportCounts(newStatus, error, data.status, data.fileType);
            }

            //有成功项时记录本次备份完成时间
            if (lastHasCompletedItem) {
                // Stored under the request's backup type, using the current wall-clock time.
                FileBackupConfigHelper.saveBackupFinishTime(params.getBackupType(), System.currentTimeMillis());
            }

            // If reset is true, checkFlag(true) goes to the session. If it is false, the flag is
            // left untouched.
            if (reset) {
                sender.checkFlag(true);
            }
            if(data!=null){
                // Only non-null data updates the stored filter string, which is built from
                // data.data and the backup type.
                FileSystemServiceHelper.setBackupFileInfo(FileBackupFilterHelper.buildFilterString(data.data, params.getBackupType()), null);
            }
            // Runs even when data is null, passing the computed status, the error and the backup
            // type.
            context.dispatch(data, newStatus, error, params.getBackupType());
        }
    }
}
