package com.qq.qcloud.pref;

/**
 * Closes the guide once the window has left full screen.
 */
class GuideCloseRunnable implements Runnable {

    private final ShowNewsActivity activity;

    GuideCloseRunnable(ShowNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
