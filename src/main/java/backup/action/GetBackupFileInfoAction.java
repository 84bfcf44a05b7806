/*
 * Loads the server-stored file-backup filter into local backup records, at most until a finished
 * flag is set. If FileBackupConfigHelper already reports the filter as finished, the receiver gets
 * code 0 at once and no request is sent. Otherwise an asynchronous request is sent. On success,
 * the response string is parsed and stored on the application's work thread, then the flag is set,
 * FilterFinishedEvent is posted and the receiver gets code 0. On error, the receiver gets code 1
 * with the error code and message.
 */
package backup.action;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.plugin.backup.model.CollectItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import java.util.List;

import app.action.Action;
import app.backup.file.FileBackupStore;
import backup.condition.FileBackupCondition;
import cmd.CmdContext;
import cmd.ProtoCallback;
import event.EventBus;
import filebackup.FileBackupConfigHelper;
import filebackup.FileBackupFilterHelper;

public class GetBackupFileInfoAction implements Action {
    @Override
    public void execute(final PackMap arg) throws ProtoException {
        QQDiskReqArg.DiskGetBackupFileInfoMsgReq_Arg reqArg = new QQDiskReqArg.DiskGetBackupFileInfoMsgReq_Arg();
        final ResultReceiver receiver = (ResultReceiver) arg.get("com.qq.qcloud.extra.RECEIVER");
        // The UIN extra is cast to Long and unboxed, so it must be present or this throws
        // NullPointerException before any reply is sent.
        final long uin = (Long) arg.get("com.qq.qcloud.extra.UIN");
        // Once the flag is set, every later call answers success without contacting the server.
        if (FileBackupConfigHelper.isFilterFinished()) {
            if (receiver != null) {
                receiver.send(0, Bundle.EMPTY);
            }
            return;
        }
        AnnoCmdChannel.sendCmdAnnoAsyn(reqArg, new ProtoCallback<VelneliaClient.DiskGetBackupFileInfoRsp>() {
            @Override
            public void onError(int i, String s, VelneliaClient.DiskGetBackupFileInfoRsp diskGetBackupFileInfoRsp) {
                LogUtils.logDebug("GetBackupFileInfoAction", "get filter data error errormsg =" + s);
                Bundle bundle = new Bundle();
                bundle.putInt("com.qq.qcloud.extra.ERROR_CODE", i);
                bundle.putString("com.qq.qcloud.extra.ERROR_MSG", s);
                if (receiver != null) {
                    receiver.send(1, bundle);
                }
            }

            @Override
            public void onSuccess(final VelneliaClient.DiskGetBackupFileInfoRsp rsp, CmdContext.CallbackInfo callbackInfo) {
                // Parsing and inserting run on the work-thread executor, not on the callback's
                // thread, so the callback returns at once.
                VelneliaApplication.getInstance().getWorkThread().getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        String value = rsp.value.get();
                        // An empty or null value stores nothing but still falls through to mark
                        // the filter finished.
                        if (!TextUtils.isEmpty(value)) {
                            //更新sd卡 各个类型的内容
                            final SparseArray<List<CollectItem>> array = FileBackupFilterHelper.parseFilterString(value);
                            if (array != null)
                                for (int i = 0; i < array.size(); i++) {
                                    // Each key of the parsed array is an app id, so one
                                    // FileBackupStore is opened per app id for this uin and
                                    // receives that id's items as success records.
                                    int appId = array.keyAt(i);
                                    FileBackupStore backupStore = new FileBackupStore(VelneliaApplication.getInstance().getContentResolver(), uin, appId);
                                    backupStore.insertSuccessRecords(array.get(appId));
                                }
                        }
                        LogUtils.logDebug("GetBackupFileInfoAction", "get filter data finished value=" + value);
                        // The flag is set before the event is posted and before the receiver is
                        // told, so listeners of either see it already true.
                        FileBackupConfigHelper.setFilterFinished(true);
                        EventBus.getInstance().send(new FileBackupCondition.FilterFinishedEvent());
                        if (receiver != null) {
                            Bundle bundle = new Bundle();
                            receiver.send(0, bundle);
                        }
                    }
                });
            }
        });
    }
}
