/*
 * Wraps one asynchronous CmdChannel request as a job identified by a string key. Subclasses supply
 * handleSuccess and handleError. start() sends the request and, on either reply, removes the job
 * from PullDispatcher, runs the subclass hook, posts the caller's SyncCallback on the stored
 * Handler, and then calls PullDispatcher.dispatch. The callback is cleared after it fires, so
 * start's reply and notifyCallback share one notification.
 */
package app.data;

import android.os.Handler;
import android.util.Pair;

import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.LogUtils;

public class BaseSyncJob<T> {
    public String key;
    public String version;
    public QQDiskReqArg.Req_Arg_Base request;
    public Pair<SyncCallback<String>, Object> callback;
    public Handler handler;
    public int loadType = 0;

    public BaseSyncJob() {
    }

    /**
     * With no request set, nothing is sent, but dispatch is still called so the dispatcher's queue
     * keeps moving.
     */
    public void start() {
        if (request != null) {
            CmdChannel.getInstance().sendArgAsync(request, new ProtoCallback<T>() {
                @Override
                public void onSuccess(T response, CmdContext.CallbackInfo callbackInfo) {
                    // The job leaves the dispatcher's running set before the hook runs, and
                    // dispatch comes last, after the callback has been posted.
                    PullDispatcher.removeJob(key);

                    handleSuccess(response);

                    // Both a callback and a handler are needed, and setCallback supplies them
                    // together; a job without them only runs its hook.
                    if (callback != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The callback is read into a local and nulled after use. A second
                                // notification posted for the same job then finds null and does
                                // nothing.
                                Pair<SyncCallback<String>, Object> cb = callback;
                                if (cb != null) {
                                    cb.first.onSuccess(key, cb.second);
                                    callback = null;
                                }
                            }
                        });
                    }
                    PullDispatcher.dispatch();
                }

                @Override
                public void onError(final int errorCode, final String errorMessage, T response) {
                    PullDispatcher.removeJob(key);

                    handleError(errorCode, errorMessage, response);

                    if (callback != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Pair<SyncCallback<String>, Object> cb = callback;
                                if (cb != null) {
                                    cb.first.onError(key, cb.second, errorCode, errorMessage);
                                    callback = null;
                                }
                            }
                        });
                    }
                    PullDispatcher.dispatch();
                }
            });
        } else {
            LogUtils.logInfo("BaseSyncJob", "arg = null");
            PullDispatcher.dispatch();
        }
    }

    public void handleSuccess(T response) {
    }

    public void handleError(int errorCode, String errorMessage, T response) {
    }

    public String getKey() {
        return key;
    }

    public int getLoadType() {
        return loadType;
    }

    public String getVersion() {
        return version;
    }

    public void setRequest(QQDiskReqArg.Req_Arg_Base arg) {
        this.request = arg;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    /**
     * The callback and its opaque param travel as one Pair, and param is handed back unchanged to
     * onSuccess or onError.
     */
    public void setCallback(SyncCallback<String> callback, Object param, Handler handler) {
        this.callback = new Pair<>(callback, param);
        this.handler = handler;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Reports success to the caller without sending anything, using the same run-once posting as
     * start's success path.
     */
    public void notifyCallback() {
        if (callback != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Pair<SyncCallback<String>, Object> cb = callback;
                    if (cb != null) {
                        cb.first.onSuccess(key, cb.second);
                        callback = null;
                    }
                }
            });
        }
    }
}
