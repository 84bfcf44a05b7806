package com.qq.qcloud.ps;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qq.qcloud.ps.core.PSBinder;

/**
 * Keeps the photo list's reference to the photo stream service: once bound, the photos picked
 * meanwhile go in and the list listens to the service.
 */
class PSServiceConnection implements ServiceConnection {

    private final PSListActivity activity;

    PSServiceConnection(PSListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.psService = ((PSBinder) service).getService();
        activity.addSelectedItems();
        activity.registerPsListeners();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.psService = null;
    }
}
