package com.qq.qcloud.channel;

import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.channel.base.ChannelResponse;
import com.qq.qcloud.channel.base.ChannelResponseCallback;
import com.qq.qcloud.proto.helper.QQDiskReqArg;

/**
 * Sends a request to the server and hands its typed reply to the callback; the command channel
 * (CmdChannel) does the work.
 */
public class RequestChannel {
    private static final RequestChannel INSTANCE = new RequestChannel();

    public static RequestChannel getInstance() {
        return INSTANCE;
    }

    public <T> void send(QQDiskReqArg.Req_Arg_Base arg, final ChannelResponseCallback<T> callback) {
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<T>() {
            @Override
            public void onSuccess(T result, CmdContext.CallbackInfo info) {
                callback.onSuccess(result, new ChannelResponse.ChannelResponseInfo());
            }

            @Override
            public void onError(int retCode, String message, T result) {
                callback.onError(retCode, message, result);
            }
        });
    }
}
