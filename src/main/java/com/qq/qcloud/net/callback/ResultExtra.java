package com.qq.qcloud.net.callback;

/**
 * What a successful request tells beside its response: the server's message and the time the
 * answer came back.
 */
public class ResultExtra {
    public final String message;
    public final long receivedAt;

    public ResultExtra(String message) {
        this.message = message;
        this.receivedAt = System.currentTimeMillis();
    }
}
