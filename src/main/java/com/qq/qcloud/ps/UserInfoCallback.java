package com.qq.qcloud.ps;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qq.qcloud.ps.core.PSBinder;

/**
 * Keeps the intro screen's reference to the photo stream service while it is bound.
 */
class UserInfoCallback implements ServiceConnection {

    private final PSIntroduceActivity activity;

    UserInfoCallback(PSIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.service = ((PSBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.service = null;
    }
}
