package com.qq.qcloud.net.callback;

/**
 * Receives the answer to one request sent through {@link com.qq.qcloud.net.RequestScheduler}:
 * the parsed response on success, or the server's error code (and the response, when one came
 * back) on failure.
 */
public interface ResultCallback<T> {
    void onSuccess(T result, ResultExtra extra);

    void onError(int errorCode, T result);
}
