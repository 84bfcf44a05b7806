package com.qq.qcloud.channel.callback;

/**
 * Gets the reply of a request sent through ChannelClient.
 */
public interface ChannelCallback {

    void onSuccess(Object result, ChannelResponse.ResponseInfo info);

    void onError(int errorCode, String message, Object errorData);
}
