package com.qq.qcloud.channel.base;

/**
 * Gets the typed reply of a request sent through RequestChannel.
 */
public interface ChannelResponseCallback<T> {

    void onSuccess(T result, ChannelResponse.ChannelResponseInfo respInfo);

    void onError(int ret, String errmsg, T extraData);
}
