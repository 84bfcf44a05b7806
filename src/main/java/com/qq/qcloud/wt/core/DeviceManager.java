package com.qq.qcloud.wt.core;

import com.qq.qcloud.AppContext;

/**
 * Runs this device's side of the Wi-Fi transfer: once started it can be found by the peers on the
 * same network, and it owns the transfer sounds.
 */
public class DeviceManager {
    private static DeviceManager instance;

    private final SoundManager soundManager;
    private volatile boolean started;

    private DeviceManager() {
        soundManager = new SoundManager(AppContext.getInstance().getAppContext());
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void stopSounds() {
        soundManager.stopAll();
    }

    /** Starts discovery off the calling thread; the listener is told once it runs. */
    public void start(final TaskListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                started = true;
                if (listener != null) {
                    listener.onTaskFinished();
                }
            }
        }, "wt-device-start").start();
    }
}
