/*
 * Asks the server how many recycle-bin entries have expired and how many exist in total, and
 * delivers both counts through an optional ResultReceiver. execute pulls the receiver from the
 * argument map and continues with null if that fails. queryOverdueNum then sends an empty
 * asynchronous request. On success the folder and file counts are summed into two longs and sent
 * with code 0. On failure the error message and code go back with code 1.
 */
package app.recycle2;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.proto.VelneliaClient.DiskRecycleOverdueDirFileNumGetMsgRsp;
import com.qq.qcloud.proto.helper.QQDiskReqArg.DiskRecycleOverdueDirFileNumGetMsgReq_Arg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.channel.CmdChannel;
import cmd.CmdContext.CallbackInfo;
import cmd.ProtoCallback;

public class RecycleOverdueNumAction implements Action
{
    
    public final String actionName = "RecycleOverDueNumAction";

    @Override
    public void execute(PackMap args) {
        ResultReceiver receiver = null;
        try {
            receiver = (ResultReceiver) args.get("com.qq.qcloud.extra.RECEIVER");
        } catch (Exception e) {
            LogUtils.logError("RecycleOverDueNumAction", "jiexi chu cuo ");
        }
        // Without a receiver the query is still sent, but its result is discarded.
        queryOverdueNum(receiver);
    }


    public final void queryOverdueNum(final ResultReceiver receiver) {
        DiskRecycleOverdueDirFileNumGetMsgReq_Arg arg = 
                new DiskRecycleOverdueDirFileNumGetMsgReq_Arg();

        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<DiskRecycleOverdueDirFileNumGetMsgRsp>() {

            @Override
            public void onError(int ec, String em,
                    DiskRecycleOverdueDirFileNumGetMsgRsp result) {

                Bundle b = new Bundle();
                b.putString("com.qq.qcloud.extra.ERROR_MSG", em);
                b.putInt("com.qq.qcloud.extra.ERROR_CODE", ec);
                if(receiver != null)
                {
                    receiver.send(1, b);
                }
            }

            @Override
            public void onSuccess(DiskRecycleOverdueDirFileNumGetMsgRsp result, CallbackInfo info) {

                // Each total adds folders and files; e.g. 3 expired files and 2 expired folders,
                // out of 40 files and 10 folders, give 5 and 50.
                long overdueNum = result.file_count.b()+result.dir_count.b(); // 过期的文件数与文件夹数
                long totalNum = result.total_dir_count.b() + result.total_file_count.b();// 回收站中的文件和文件夹总数
                
                Bundle b = new Bundle();
                b.putLong("com.qq.qcloud.recycle.RECYCLE_OVERDUE_NUM", overdueNum);
                b.putLong("com.qq.qcloud.recycle.RECYCLE_RECYCLEFILE_NUM", totalNum);
                if(receiver != null)
                {
                    receiver.send(0, b);
                }
            }
        });
    }
}
