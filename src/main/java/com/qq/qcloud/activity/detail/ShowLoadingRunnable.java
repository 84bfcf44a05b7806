/*
 * Shows the video player screen's loading bar when run.
 */
package com.qq.qcloud.activity.detail;

/** Shows the player screen's loading bar. */
final class ShowLoadingRunnable implements Runnable {
    private final ViewVideoPlayActivity activity;

    ShowLoadingRunnable(ViewVideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // It may run after the screen began finishing; a finishing screen is left alone.
        if (!activity.isFinishing()) {
            ViewVideoPlayActivity.showLoading(activity);
        }
    }
}
