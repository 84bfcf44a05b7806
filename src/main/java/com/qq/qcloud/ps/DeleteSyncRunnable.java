package com.qq.qcloud.ps;

/**
 * Takes a photo out of the photo stream, through the service when it is bound.
 */
class DeleteSyncRunnable implements Runnable {

    private final PSListActivity activity;
    private final long id;

    DeleteSyncRunnable(PSListActivity activity, long id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        com.qq.qcloud.ps.core.PSService service = activity.psService;
        if (service != null) {
            service.deleteImage(id);
        } else {
            com.qq.qcloud.ps.core.PSDataCenter.getInstance().remove(
                    com.qq.qcloud.ps.util.DeviceHelper.getApp().getAccountId(), id);
            activity.sendDelayedMessage(9, 0, 0, Long.valueOf(id), 0L);
        }
    }
}
