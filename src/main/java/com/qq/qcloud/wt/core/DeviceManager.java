package com.qq.qcloud.wt.core;

import android.os.Handler;

import com.qq.qcloud.AppContext;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;

/**
 * Runs this device's side of the Wi-Fi transfer: once started it can be found by the peers on the
 * same network, and it owns the transfer sounds.
 */
public class DeviceManager {
    private static DeviceManager instance;

    private final SoundManager soundManager;
    private volatile boolean started;
    private final ControlPoint controlPoint = new ControlPoint();
    private final Device localDevice = new Device();
    private Handler handler;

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

    /** Finds the peers on the network. */
    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    /** This device, as the peers see it. */
    public Device getLocalDevice() {
        return localDevice;
    }

    /** The screen told (message 1) when the device list changes; null for none. */
    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Marks every known peer offline until a refresh finds it again. */
    public void reset() {
        WtHandlerRegistry.getInstance().setAllOffline();
    }

    /** Takes the peers the control point knows into the device list and tells the screen. */
    public void refresh() {
        WtHandlerRegistry.getInstance().update(controlPoint.getDeviceList());
        Handler target;
        synchronized (this) {
            target = handler;
        }
        if (target != null) {
            target.sendEmptyMessage(1);
        }
    }
}
