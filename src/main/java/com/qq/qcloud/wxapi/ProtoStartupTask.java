package com.qq.qcloud.wxapi;

/**
 * Runs once the transport has started for the account: the user's config is asked for, so the
 * folders can be listed.
 */
class ProtoStartupTask implements Runnable {
    private final GetFromWXActivity activity;

    ProtoStartupTask(GetFromWXActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadUserConfig();
    }
}
