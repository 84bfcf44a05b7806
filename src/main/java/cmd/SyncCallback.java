/*
 * Lets a thread block until a ProtoCallback reply arrives. onSuccess or onError stores the
 * outcome, sets done and wakes waiters under the object's lock. getWithTimeout then returns the
 * result, throws ProtoException for a nonzero error code, or throws 1830001 when the wait ends
 * without a reply.
 */
package cmd;

import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.utils.LogUtils;

/**
 * 同步等待网络请求回复的CALLBACK
 */
public class SyncCallback<T> implements ProtoCallback<T> {

    public T result = null;
    public int errorCode = 0;
    public String errorMsg = null;
    public boolean done;

    public SyncCallback() {
    }

    /**
     * 默认等待协议回复的时长为30秒
     */
    public T get() throws ProtoException {
        return getWithTimeout(30);
    }

    /**
     * 带有超时时间的回复等待
     *
     * @param timeout
     *            等待协议回复的超时时间（秒）
     */
    public T getWithTimeout(int timeout) throws ProtoException {
        T t;
        int errorCode;
        String errorMsg;
        synchronized (this) {
            try {
                t = result;
                errorCode = this.errorCode;
                errorMsg = this.errorMsg;
                if (errorCode != 0) {
                    throw new ProtoException(errorCode, t, errorMsg);
                }
                if (t != null || done) {
                    return t;
                }
                // Waits once, for up to timeout seconds; a timeout of 0 makes Object.wait block
                // until notified.
                wait(1000 * timeout);
                t = result;
                errorCode = this.errorCode;
                errorMsg = this.errorMsg;
            } catch (InterruptedException ie) {
                LogUtils.logWarn("CmdSyncCallback-L", "message is interrupted.");
                throw new ProtoException(1810002, ie);
            }
        }
        if (errorCode != 0) {
            throw new ProtoException(errorCode, t, errorMsg);
        }
        // A null result is returned only when done is set, which covers a reply that delivered
        // null; otherwise the wait ran out without a reply.
        if (t != null) {
            return t;
        } else {
            synchronized (this) {
                if (!done) {
                    throw new ProtoException(1830001, null, errorMsg);
                }
            }
            return null;
        }
    }

    @Override
    public void onError(int retCode, String message, T result) {
        // A nonzero retCode makes getWithTimeout throw. An onError call with 0 still sets done, so
        // the waiter treats it like a success.
        this.errorCode = retCode;
        this.errorMsg = message;
        this.result = result;
        synchronized (this) {
            done = true;
            notifyAll();
        }
    }

    @Override
    public void onSuccess(T result, CmdContext.CallbackInfo info) {
        this.result = result;
        synchronized (this) {
            done = true;
            notifyAll();
        }
    }

}
