package com.qq.qcloud.wxapi;

import com.qq.qcloud.disk.meta.MetaDataManager;

/**
 * Told whether the user's config came from the server; a failure is only logged.
 */
class UserConfigCallback implements MetaDataManager.UserConfigListener {
    private final GetFromWXActivity activity;

    UserConfigCallback(GetFromWXActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserConfigLoaded(boolean success) {
        GetFromWXActivity.onUserConfigLoaded(success);
    }
}
