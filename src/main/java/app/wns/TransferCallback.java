/*
 * Turns a remote-call reply into a ResultCallback call. The overridden entry point runs
 * handleResponse on the application's channel thread when the reply is null or not TLV, and runs
 * it directly otherwise. handleResponse sends a nonzero transport code or a nonzero business code
 * to onError. Otherwise it decodes the body as a DataBundle and passes the struct stored under the
 * function name to onSuccess.
 */
package app.wns;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.ipc.f_2;

import codec.DataBundle;
import task.TaskRunner;

public class TransferCallback<T> extends f_2 {
    public final String TAG = "WnsTransferCallback";

    /**
     * This is the key for looking up the response struct in the decoded bundle. JceChannel passes
     * the function name here.
     */
    public final String cmd;

    public final ResultCallback<T> callback;

    public TransferCallback(String cmd, ResultCallback<T> callback) {
        this.cmd = cmd;
        this.callback = callback;
    }

    @Override
    public void c(final RemoteData.RemoteLongCallData remoteCallData, final RemoteData.TransferResult response) {
        if (response == null || !response.isTlv()) {
            VelneliaApplication.getInstance().getChannelThread().submit(new TaskRunner.Task<Object>() {
                @Override
                public Object run(TaskRunner.TaskContext tc) {
                    dispatchResponse(TransferCallback.this, remoteCallData, response);
                    return null;
                }
            });
        } else {
            handleResponse(remoteCallData, response);
        }
    }
    /**
     * Forwards to handleResponse on the given callback. The channel-thread task calls it with this
     * instance.
     */
    public static void dispatchResponse(TransferCallback transferCallback, RemoteData.RemoteLongCallData remoteData,
                                         RemoteData.TransferResult response) {
        transferCallback.handleResponse(remoteData, response);
    }

    /**
     * A null response reaches this method through the channel thread and is reported through
     * onError as code 1000.
     */
    public final void handleResponse(RemoteData.RemoteLongCallData req, RemoteData.TransferResult rsp) {
        if (rsp == null) {
            callback.onError(1000, com.tencent.wns.data.c_2.c(1000));
            return;
        }
        // A nonzero transport code skips all body handling and goes to onError in the else branch.
        int result = rsp.getWnsCode();
        if (result == 0) {
            int bizCode = rsp.getBizCode();
            int index;
            String msg = rsp.getBizMsg();
            // 错误信息可能以 "业务码|" 开头
            if ((index = msg.indexOf('|')) >= 0) {
                String bizCodeStr = msg.substring(0, index);
                try {
                    bizCode = Integer.parseInt(bizCodeStr);
                    msg = msg.substring(index + 1);
                } catch (NumberFormatException e) {
                    LogUtils.logWarnError(TAG, e);
                }

            }

            if (bizCode == 0) {
                LogUtils.logInfo(TAG, "<< receive cmd:" + cmd + ", error code:" + bizCode + ", error message:" + msg);
            } else {
                LogUtils.logWarn(TAG, "<< receive cmd:" + cmd + ", error code bizcode :" + bizCode + ", error message:" + msg);
                // onError is called here and the body below is not decoded.
                callback.onError(bizCode, msg);
                return;
            }

            byte[] body = rsp.getBizBuffer();

            DataBundle dataBundle = new DataBundle();
            dataBundle.setEncoding("utf8");
            if (body != null) {
                try {
                    dataBundle.decode(body);

                    try {
                        // The struct is looked up under cmd, and its cast to T is unchecked
                        // because of type erasure, so a wrong type shows up only where the caller
                        // uses it.
                        JceStruct struct = (JceStruct) dataBundle.get(cmd);
                        callback.onSuccess((T) struct);
                    } catch (Exception e) {
                        LogUtils.logErrorThrowable(TAG, "JCE WNS TRANSFER CALL BACK", e);
                    }
                } catch (Throwable t1) {
                    LogUtils.logErrorThrowable(TAG, this.toString() + " decode failed!!!", t1);
                }
            }
        } else {
            String msg = com.tencent.wns.data.c_2.c(result);
            LogUtils.logWarn(TAG, "<< receive cmd:" + cmd + ", error code:" + result +
                    ", error message:" + msg);
            callback.onError(result, msg);
        }
    }
}
