package com.qq.qcloud.blog;

/**
 * No answer came within the wait: a new post may be sent.
 */
class BlogTimeoutTask implements Runnable {

    @Override
    public void run() {
        TencentBlogMain.sending = false;
    }
}
