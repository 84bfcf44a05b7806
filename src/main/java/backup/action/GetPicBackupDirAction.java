/*
 * Asks the server for the picture-backup directory through a blocking DiskApi call and hands the
 * result to the caller's ResultReceiver. A null result becomes code 1 with error code 190031 and a
 * localized message. Otherwise the directory's local record is looked up by its key, its note id
 * is merged into the recent backup-directory list in preferences, and the BackupDirInfo is
 * returned under the RESULT extra with code 0.
 */
package backup.action;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.backup.BackupDirInfo;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.PreferenceUtil;

import app.action.Action;
import app.cache.BasicMetaQuery;
import app.channel.DiskApi;
import app.model.NotePathBuilder;
import app.picker.RecentRecords;

public class GetPicBackupDirAction implements Action {

    @Override
    public void execute(PackMap arg) throws ProtoException {
        QQDiskReqArg.DiskPicBackupDirGetReq_Arg reqArg = new QQDiskReqArg.DiskPicBackupDirGetReq_Arg();
        DiskApi diskApi = new DiskApi();
        BackupDirInfo backupDirInfo = diskApi.getPicBackupDir(reqArg);
        ResultReceiver receiver = (ResultReceiver) arg.get("com.qq.qcloud.extra.RECEIVER");
        if (backupDirInfo == null) {
            Bundle bundle = new Bundle();
            bundle.putString("com.qq.qcloud.extra.ERROR_MSG", VelneliaApplication.getInstance().getString(R.string.common_cmd_tips));
            bundle.putInt("com.qq.qcloud.extra.ERROR_CODE", 190031);
            if (receiver != null) {
                receiver.send(1, bundle);
            }
            return;
        }

        // If the key has no local record, the preference list is left unchanged, but the result is
        // still sent with code 0.
        NotePathBuilder notePathBuilder = BasicMetaQuery.findRecordByKey(backupDirInfo.dirItem.mDirKey);
        if(notePathBuilder != null) {
            PreferenceUtil.setLastBackupDirList(RecentRecords.mergeWithRecentFiles(String.valueOf(notePathBuilder.getNote().getId())));
        }

        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.qq.qcloud.extra.RESULT", backupDirInfo);
            receiver.send(0, bundle);
        }
    }

}
