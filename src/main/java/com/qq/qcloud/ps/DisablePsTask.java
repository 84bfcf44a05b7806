package com.qq.qcloud.ps;

/**
 * The photo sync was switched off: the photo stream closes.
 */
class DisablePsTask implements Runnable {

    private final PSSettingActivity activity;

    DisablePsTask(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.psService != null) {
            activity.psService.closePhotoStream();
        } else {
            activity.psSyncManager.stop();
        }
    }
}
