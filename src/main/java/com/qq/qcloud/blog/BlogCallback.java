package com.qq.qcloud.blog;

/**
 * Hands the answer of a post to the post screen: 1000 when done, else 1001 with the code.
 */
class BlogCallback implements BlogSender.Callback {

    private final TencentBlogMain activity;

    BlogCallback(TencentBlogMain activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int ret) {
        if (ret == 0) {
            activity.handler.sendEmptyMessage(1000);
        } else {
            activity.handler.obtainMessage(1001, ret, 0).sendToTarget();
        }
    }
}
