package com.qq.qcloud.platform.wtlogin;

/**
 * Told of each request of {@link QQConnLib} once it is answered or has failed.
 */
public interface ConnCallback {
    void onResponse(WtRequest req);
}
