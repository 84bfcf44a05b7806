package com.qq.qcloud.ps;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qq.qcloud.ps.core.PSBinder;

/**
 * Keeps the settings screen's reference to the photo stream service while it is bound.
 */
class PSSettingServiceConnection implements ServiceConnection {

    private final PSSettingActivity activity;

    PSSettingServiceConnection(PSSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.psService = ((PSBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.psService = null;
    }
}
