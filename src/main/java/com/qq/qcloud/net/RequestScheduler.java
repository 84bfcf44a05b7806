package com.qq.qcloud.net;

import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.net.callback.ResultExtra;
import com.qq.qcloud.proto.request.BaseRequest;

import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;

/**
 * Sends the older screens' requests through the current command channel and hands the parsed
 * answer to their callback. A request whose argument is not filled is prepared first.
 */
public class RequestScheduler {
    /** Error given when a request has no command of the current server behind it. */
    public static final int ERROR_NOT_SUPPORTED = -10001;

    private static RequestScheduler instance;

    public static synchronized RequestScheduler getInstance() {
        if (instance == null) {
            instance = new RequestScheduler();
        }
        return instance;
    }

    /** flags: 0 sends the request at once; the channel has no other mode. */
    public <T> void send(final BaseRequest<T> request, final ResultCallback<T> callback, int flags) {
        if (request.getArg() == null) {
            request.prepare();
        }
        if (request.getArg() == null) {
            if (callback != null) {
                callback.onError(ERROR_NOT_SUPPORTED, null);
            }
            return;
        }
        CmdChannel.getInstance().sendArgAsync(request.getArg(), new ProtoCallback<Object>() {
            @Override
            public void onSuccess(Object result, CmdContext.CallbackInfo info) {
                if (callback != null) {
                    callback.onSuccess(request.parse(result), new ResultExtra(null));
                }
            }

            @Override
            public void onError(int retCode, String message, Object result) {
                if (callback != null) {
                    callback.onError(retCode, request.parse(result));
                }
            }
        });
    }
}
