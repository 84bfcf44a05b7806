package com.qq.qcloud.pref;

import android.os.Message;

import com.qq.qcloud.helper.SyncHelper;

/**
 * Hands the kind of update that the check found to the about screen, which shows it.
 */
class UpdateListener implements SyncHelper.Listener {

    private final AboutVelneLia activity;

    UpdateListener(AboutVelneLia activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateChecked(int updateType) {
        Message msg = activity.handler.obtainMessage(AboutVelneLia.updateMessageWhat);
        msg.getData().putInt("updateType", updateType);
        msg.sendToTarget();
    }
}
