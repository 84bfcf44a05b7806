package com.qq.qcloud.channel;

import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.channel.callback.ChannelCallback;
import com.qq.qcloud.channel.callback.ChannelResponse;
import com.qq.qcloud.proto.helper.QQDiskReqArg;

/**
 * Sends a request to the server for the older screens; the command channel (CmdChannel) does the
 * work and its reply is handed to the callback.
 */
public class ChannelClient {
    private static final ChannelClient INSTANCE = new ChannelClient();

    public static ChannelClient getInstance() {
        return INSTANCE;
    }

    public void send(QQDiskReqArg.Req_Arg_Base arg, final ChannelCallback callback) {
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<Object>() {
            @Override
            public void onSuccess(Object result, CmdContext.CallbackInfo info) {
                callback.onSuccess(result, new ChannelResponse.ResponseInfo());
            }

            @Override
            public void onError(int retCode, String message, Object result) {
                callback.onError(retCode, message, result);
            }
        });
    }
}
