/*
 * Base reply handler that hands a protocol result back to a thread blocked on the shared
 * L2CResult. Errors first store the code and message on it; both outcomes then call notify while
 * holding its monitor. Subclasses do their local database work and call these methods last.
 */
package app.note.callback;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;

import app.l2c.L2CResult;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class DefaultProtoCallback<R extends QQDiskReqArg.Req_Arg_Base, T> implements ProtoCallback<T> {
    public VelneliaApplication application;

    /**
     * Filled by setRequest before a reply arrives; subclasses dereference it without a null check.
     */
    public R request;
    public long ownerId;
    public final L2CResult lock;

    public DefaultProtoCallback(VelneliaApplication application, long ownerId, L2CResult lock) {
        this.application = application;
        this.ownerId = ownerId;
        this.lock = lock;
    }

    public void setRequest(R request) {
        this.request = request;
    }

    @Override
    public void onError(int errorCode, String errorMsg, T viewObject) {
        LogUtils.logWarn("DefaultProtoCallback", "onError: " + errorCode);
        lock.setCode(errorCode);
        lock.setMessage(errorMsg);

        // notify must be called while holding the lock's monitor, otherwise it throws
        // IllegalMonitorStateException; it wakes one waiting thread.
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public void onSuccess(T result, CmdContext.CallbackInfo callbackType) {
        LogUtils.logDebug("DefaultProtoCallback", "onSuccess");
        synchronized (lock) {
            lock.notify();
        }
    }
}
