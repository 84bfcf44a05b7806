/*
 * Started service that makes sure a path monitor is running. Each start compares the process ID in
 * the intent with the monitor's processes. If the ID does not belong to a monitor, it starts
 * monitoring the photo picker path and sends the new ID back through the ResultReceiver. Then it
 * stops itself.
 */
package com.qq.qcloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.qq.qcloud.picker.PhotoPicker;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.utils.alive.PathMonitor;

/**
 * 伪启动Service
 */
public class EmptyService extends Service {

    /**
     * Created in onCreate and reused by every start command while the service instance lives.
     */
    private PathMonitor pathMonitor;

    @Override
    public void onCreate() {
        super.onCreate();
        pathMonitor = new PathMonitor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            ResultReceiver receiver = intent.getParcelableExtra("com.qq.qcloud.extra.RECEIVER");
            // A missing ID extra defaults to 0.
            int pid = intent.getIntExtra("com.qq.qcloud.extra.ID", 0);
            boolean ret = pathMonitor.isMonitorProcess(pid);
            AppLog.debug("EmptyService", "hasMonitorProcess=" + ret);
            if (!ret) {
                int monitorPid = pathMonitor.startMonitoring(PhotoPicker.getMonitorPath(), getApplicationContext());
                if (receiver != null) {
                    Bundle bundle = new Bundle();
                    // The new ID is returned under the same key used for the incoming ID, with
                    // result code 0.
                    bundle.putInt("com.qq.qcloud.extra.ID", monitorPid);
                    receiver.send(0,bundle);
                }
            }
        }
        // Stops after every command, including a null intent and an already-running monitor, in
        // which case no reply is sent.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
