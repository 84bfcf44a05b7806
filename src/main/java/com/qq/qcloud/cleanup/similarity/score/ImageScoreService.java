/*
 * Hosts an image scorer inside an Android service and exposes it to clients through a Messenger,
 * so requests arrive as messages handled by the scorer. The model is loaded in onCreate and
 * released in onDestroy.
 */
package com.qq.qcloud.cleanup.similarity.score;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.qq.qcloud.VelneliaApplication;

import app.thread.ProcessUtil;

import imagescore.ImageScoreServiceRemote;

public final class ImageScoreService extends Service {
    public final ImageScoreServiceRemote scorer;
    public final Messenger messenger;

    public ImageScoreService() {
        super();
        scorer = new ImageScoreServiceRemote();
        messenger = new Messenger(scorer);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        scorer.loadModel();
    }

    @Override
    public void onDestroy() {
        scorer.releaseModel();
        super.onDestroy();
        // When the service is not running in the main process, the process is ended after the
        // model is released and the parent's teardown has run.
        if(!ProcessUtil.isMainProcess(VelneliaApplication.getInstance())) {
            // 干掉o(∩_∩)o
            System.exit(0);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

}
