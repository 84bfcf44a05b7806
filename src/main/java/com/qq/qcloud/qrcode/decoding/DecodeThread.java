package com.qq.qcloud.qrcode.decoding;

import android.os.Handler;
import android.os.Looper;

import com.qq.qcloud.qrcode.CaptureActivity;

import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames. It runs a looper with a DecodeHandler; getHandler()
 * waits until that handler exists, so frames can be sent right after start().
 */
public final class DecodeThread extends Thread {
    private final CaptureActivity activity;
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity) {
        super("qrcode-decode");
        this.activity = activity;
    }

    public Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity);
        handlerReady.countDown();
        Looper.loop();
    }
}
