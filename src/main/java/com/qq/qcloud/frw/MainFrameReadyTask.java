package com.qq.qcloud.frw;

/**
 * Posted once the main frame is created and laid out: the notification bell and the tab alert are
 * brought up to date.
 */
class MainFrameReadyTask implements Runnable {
    private final MainFrameActivity activity;

    MainFrameReadyTask(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.updateBell();
        activity.getHandler().sendEmptyMessage(115);
    }
}
