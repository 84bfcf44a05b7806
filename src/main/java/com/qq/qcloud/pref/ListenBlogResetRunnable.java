package com.qq.qcloud.pref;

/**
 * The wait after a follow request is over: the user may ask again.
 */
class ListenBlogResetRunnable implements Runnable {

    private final MainSettings activity;

    ListenBlogResetRunnable(MainSettings activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.blogRequestPending = false;
    }
}
