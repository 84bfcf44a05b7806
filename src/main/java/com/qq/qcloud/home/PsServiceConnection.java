package com.qq.qcloud.home;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qq.qcloud.ps.core.PSBinder;

/**
 * Keeps the home screen's reference to the photo stream service: once bound, the screen listens to
 * the service, and the service is refreshed and tells its state.
 */
class PsServiceConnection implements ServiceConnection {
    private final HomeActivity activity;

    PsServiceConnection(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.psService = ((PSBinder) service).getService();
        activity.psService.addListener(activity);
        activity.refreshPsService();
        activity.psService.notifyState();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.psService = null;
    }
}
