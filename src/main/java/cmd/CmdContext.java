/*
 * Holds one protocol request: command, sequence, send time, payload, callback, argument, timeout
 * and result code. CmdProxy checks these contexts for timeouts, sets retCode and then calls
 * complete().
 */
package cmd;

import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;

import app.channel.ChannelComponent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class CmdContext {

    /**
     * Shared by every context and starts at 0; because it is atomic, it can be advanced from
     * several threads without a lock.
     */
    public static final AtomicInteger seqGenerator = new AtomicInteger(0);
    public static final ExecutorService executor = ChannelComponent.getInstance().getExecutor();

    public int cmd;
    public int seq;
    /**
     * Uses the System.currentTimeMillis clock; CmdProxy.checkTimeouts subtracts it from the
     * current time and compares the result with timeoutMillis.
     */
    public long sendTime;
    public byte[] data;
    public ProtoCallback<?> callback;
    /**
     * CmdProxy writes -1003 on timeout and -1099 on release, and leaves -1004 unchanged when a
     * timeout fires.
     */
    public int retCode;
    public QQDiskReqArg.Req_Arg_Base requestArg;
    public int timeoutMillis;

    public static class CallbackInfo {
    }

    public void complete() {
        // Only exactly 0 takes the success path and every other code takes the failure path;
        // onFinished runs in both cases.
        if ((this.retCode == 0)) {
            notifySuccess();
        } else {
            notifyFailure();
        }
        onFinished();
    }

    public final void notifyFailure() {
        LogUtils.logWarn("CmdContext-L", "request message callback is null.");
    }
    public final void notifySuccess() {
        LogUtils.logWarn("CmdContext-L", "request message callback is null.");
    }

    public final void onFinished() {
    }

    public QQDiskReqArg.Req_Arg_Base getRequestArg() {
        return requestArg;
    }

    public ProtoCallback<?> getCallback() {
        return callback;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("cmd=").append(this.cmd);
        builder.append(" retcode=").append(this.retCode);
        builder.append(" seq=").append(this.seq);
        builder.append(" dataLen=");
        // A null payload prints dataLen=0, e.g. cmd=5 retcode=0 seq=3 dataLen=0.
        if (this.data == null) {
            builder.append(0);
        } else {
            builder.append(this.data.length);
        }
        return builder.toString();
    }

    /**
     * 获取请求发送的时间戳
     */
    public long getSendTime() {
        return sendTime;
    }
    public int getSeq() {
        return seq;
    }


    public int getTimeoutMillis() {
        return timeoutMillis;
    }

}
