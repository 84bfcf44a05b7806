/*
 * Sets the picture-backup directory on the server from a directory key and a parent-directory key,
 * using a blocking DiskApi call. Whatever key the call returns is put under the RESULT extra with
 * code 0, since this action sends no error code, so a null key reaches the caller unchanged.
 */
package backup.action;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.channel.DiskApi;

public class SetPicBackupDirAction implements Action {
    @Override
    public void execute(PackMap arg) throws ProtoException {
        String dirKey = (String) arg.get("com.qq.qcloud.EXTRA_DIR_KEY");
        String picBackupServerPath = (String) arg.get("com.qq.qcloud.EXTRA_PARENT_DIR_KEY");
        QQDiskReqArg.DiskPicBackupDirSetReq_Arg reqArg = new QQDiskReqArg.DiskPicBackupDirSetReq_Arg();
        reqArg.dir_key = dirKey;
        reqArg.pdir_key = picBackupServerPath;
        DiskApi diskApi = new DiskApi();
        String dirKeyResult = diskApi.setPicBackupDir(reqArg);
        ResultReceiver receiver = (ResultReceiver) arg.get("com.qq.qcloud.extra.RECEIVER");
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("com.qq.qcloud.extra.RESULT", dirKeyResult);
            receiver.send(0, bundle);
        }
    }

}
