/*
 * Encodes a JCE request into a DataBundle and sends it through the application's remote-call
 * proxy. send encodes the request under its function name, together with the current uin, and
 * calls sendEncoded with a 60-second timeout. sendEncoded wraps the bytes in a long-call request
 * and gives the reply to a TransferCallback, which decodes the body under the same function name.
 * The single instance is created lazily.
 */
package app.wns;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.wns.ipc.RemoteData;

import codec.DataBundle;

public class JceChannel {
    public static JceChannel instance;
    public final String TAG = "JceChannel";

    public final VelneliaApplication app;

    public JceChannel() {
        app = VelneliaApplication.getInstance();
    }

    /**
     * The instance is created on first use under a class lock. The check is repeated inside the
     * lock so two threads do not both create one.
     */
    public static JceChannel getInstance() {
        if (instance == null) {
            synchronized (JceChannel.class) {
                if (instance == null) {
                    instance = new JceChannel();
                }
            }
        }
        return instance;
    }

    public byte[] encodeRequest(JceStruct request, String cmd, long uin) {
        try {
            DataBundle dataBundle = new DataBundle();
            dataBundle.setEncoding("utf8");
            dataBundle.put("hostuin", uin);

            // A null request or an empty command gives a bundle that holds only the uin.
            if (request != null && cmd != null && cmd.length() > 0) {
                dataBundle.put(cmd, request);
            }

            return dataBundle.encode();
        } catch (Exception e) {
            LogUtils.logErrorThrowable("JceChannel", "getFlattedData exp = " + e, e);
            return null;
        }
    }

    /**
     * 发送JCE请求，结果在回调的onSuccess和onError中返回
     */
    public <Rsp> void send(String cmd, String funcName, JceStruct request, ResultCallback<Rsp> callback) {
        byte[] body = encodeRequest(request, funcName, app.getUin());
        // The timeout is 60 * 1000 = 60000 milliseconds.
        sendEncoded(cmd, funcName, body, callback, 60 * 1000);
    }

    /**
     * 发送JCE请求，结果在回调的onSuccess和onError中返回
     */
    public final <Rsp> void sendEncoded(String cmd, String funcName, byte[] body, ResultCallback<Rsp> callback, int timeout) {
        if (body == null) {
            LogUtils.logError("JceChannel", "create body for cmd:" + cmd+ " :(");
            callback.onError(1000, "cannot create body for this cmd");
            return;
        }

        final RemoteData.RemoteLongCallData request = new RemoteData.RemoteLongCallData();
        request.setAccountUin(app.getUin());
        request.setBusiData(body);
        request.setCommand(cmd);

        // Bodies over 2048 bytes are marked for compression. A body of exactly 2048 bytes is not.
        if (body.length > 2048) {
            request.setNeedCompress(true);
        } else {
            request.setNeedCompress(false);
        }

        // Retry count and retry flag are zero, and the current time in milliseconds serves as the
        // retry package id.
        request.setRetryCount(0);
        request.setRetryFlag(0);
        request.setRetryPkgId(System.currentTimeMillis());
        request.setTimeout(timeout);
        request.setTlvFlag(false);

        VelneliaApplication.getInstance().getWnsClientProxy().sendRemoteData(request, new TransferCallback<Rsp>(funcName, callback));
    }
}
