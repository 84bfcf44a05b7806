/*
 * Stores the bound service in the viewer's psService field when the binder connects and sets that
 * field to null when the service disconnects. The binder is cast to the core PSBinder to reach the
 * service object.
 */
package com.qq.qcloud.ps;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qq.qcloud.ps.core.PSBinder;

/**
 * Keeps the viewer's reference to the photo stream service while it is bound.
 */
class PSViewerServiceConnection implements ServiceConnection {

    private final PSViewerActvity activity;

    PSViewerServiceConnection(PSViewerActvity activity) {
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
