package com.qq.qcloud.home;

import android.media.SoundPool;

import com.qq.qcloud.wt.config.ConfigManager;

/**
 * The Wi-Fi transfer's sounds that the home screen asked for have loaded: they are not loaded
 * again in this run of the app.
 */
class SoundCallback implements SoundPool.OnLoadCompleteListener {
    private final HomeActivity activity;

    SoundCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0) {
            ConfigManager.getInstance().setSoundLoaded(true);
        }
    }
}
