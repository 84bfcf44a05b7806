/*
 * Runs one Action with its PackMap and turns a ProtoException into an error reply. The reply
 * target is looked up under the RECEIVER key first, then under CALLBACK. An empty message is
 * replaced by the network time-out string, and error code 27209 also posts a TeamListHolder event.
 * The error reaches the target as result code 1, either in a new Bundle or written into the
 * original params map. Exceptions other than ProtoException are not caught here.
 */
package app.action;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import app.team2.TeamListAction;
import event.EventCenter;

public class JobRunnable implements Runnable {
    public Action job;
    public PackMap params;

    public JobRunnable(Action job, PackMap params) {
        this.job = job;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            job.execute(params);
        } catch (ProtoException e) {
            LogUtils.logWarn("ServiceJob", "errorCode=" + e.getErrorCode()
                    + "; errorMsg=" + e.getErrorMsg());

            Object receiver = params.get("com.qq.qcloud.extra.RECEIVER");
            if (receiver == null) {
                receiver = params.get("com.qq.qcloud.extra.CALLBACK");
            }

            String errorMsg = e.getErrorMsg();
            if (TextUtils.isEmpty(e.getErrorMsg())) {
                errorMsg = VelneliaApplication.getInstance().getString(R.string.network_time_out);
            }

            if (e.getErrorCode() == 27209) { //通知刷新团队列表
                EventCenter.getInstance().post(new TeamListAction.TeamListHolder());
            }

            // 回调出错吧
            if (receiver != null) {
                // A target of neither type gets no reply.
                if(receiver instanceof ResultReceiver) {
                    Bundle errorData = new Bundle();
                    errorData.putString("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                    errorData.putInt("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
                    ((ResultReceiver)receiver).send(1, errorData);
                }

                if(receiver instanceof ResultDispatcher) {
                    // The error entries are added to the job's own params, so the dispatcher sees
                    // the original inputs alongside them.
                    params.put("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
                    params.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                    ((ResultDispatcher)receiver).callback(1, params);
                }
            }
        }
    }
}
