/*
 * Uploads a caller-supplied file-backup data string to the server asynchronously, with op_type set
 * to 1. On error the receiver gets code 1 with the server's error code and message. On success the
 * returned new_value is only logged, and the receiver gets code 0 with an empty bundle, so callers
 * learn success but not the stored value.
 */
package backup.action;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class SetBackupFileInfoAction implements Action {

    @Override
    public void execute(PackMap arg) throws ProtoException {
        QQDiskReqArg.DiskSetBackupFileInfoMsgReq_Arg reqArg = new QQDiskReqArg.DiskSetBackupFileInfoMsgReq_Arg();
        reqArg.op_type = 1;
        // A missing extra leaves value null, and it is sent as is.
        reqArg.value = (String) arg.get("com.qq.qcloud.EXTRA_FILE_BACKUP_DATA");
        final ResultReceiver receiver = (ResultReceiver) arg.get("com.qq.qcloud.extra.RECEIVER");
        AnnoCmdChannel.sendCmdAnnoAsyn(reqArg, new ProtoCallback<VelneliaClient.DiskSetBackupFileInfoRsp>() {
            @Override
            public void onError(int i, String s, VelneliaClient.DiskSetBackupFileInfoRsp diskSetBackupFileInfoRsp) {
                Bundle bundle = new Bundle();
                bundle.putInt("com.qq.qcloud.extra.ERROR_CODE", i);
                bundle.putString("com.qq.qcloud.extra.ERROR_MSG", s);
                if (receiver != null) {
                    receiver.send(1, bundle);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.DiskSetBackupFileInfoRsp rsp, CmdContext.CallbackInfo callbackInfo) {
                LogUtils.logDebug("SetBackupFileInfoAction", "value=" + rsp.new_value.get());
                if (receiver != null) {
                    Bundle bundle = new Bundle();
                    receiver.send(0, bundle);
                }
            }
        });
    }
}
