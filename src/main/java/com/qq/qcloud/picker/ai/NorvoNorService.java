/*
 * Runs a NorvoNorRemote for as long as the service exists and hands every bound client the binder
 * of one shared Messenger. The remote's engine starts in onCreate and stops in onDestroy. When the
 * service is not in the main process, stopping it also ends that process.
 */
package com.qq.qcloud.picker.ai;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import norvonor.NorvoNorRemote;

import com.qq.qcloud.VelneliaApplication;

import app.thread.ProcessUtil;

public final class NorvoNorService extends Service {
    public final NorvoNorRemote pickerImpl = new NorvoNorRemote();
    public final Messenger messenger = new Messenger(pickerImpl);

    public NorvoNorService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pickerImpl.startEngine();
    }

    @Override
    public void onDestroy() {
        pickerImpl.stopEngine();
        super.onDestroy();
        if (!ProcessUtil.isMainProcess(VelneliaApplication.getInstance())) {
            // 非主進程時直接退出進程
            System.exit(0);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
