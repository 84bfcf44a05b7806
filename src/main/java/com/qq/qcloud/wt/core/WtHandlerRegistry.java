package com.qq.qcloud.wt.core;

import android.os.Handler;

import com.qq.qcloud.wt.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;

/**
 * The peers of the Wi-Fi transfer found so far, in the order found, and the screen that shows
 * them.
 */
public class WtHandlerRegistry {
    private static WtHandlerRegistry instance;

    private final List<DeviceItem> devices = new ArrayList<DeviceItem>();
    private Handler handler;

    public static synchronized WtHandlerRegistry getInstance() {
        if (instance == null) {
            instance = new WtHandlerRegistry();
        }
        return instance;
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized Handler getHandler() {
        return handler;
    }

    /** The peer of this device id (its UDN), or null. */
    public synchronized DeviceItem findDevice(String deviceId) {
        for (DeviceItem item : devices) {
            if (item.getDeviceId().equals(deviceId)) {
                return item;
            }
        }
        return null;
    }

    public DeviceItem getDeviceItem(String deviceId) {
        return findDevice(deviceId);
    }

    public synchronized List<DeviceItem> getDevices() {
        return new ArrayList<DeviceItem>(devices);
    }

    public synchronized void setAllOffline() {
        for (DeviceItem item : devices) {
            item.setOnline(false);
        }
    }

    /** Marks the given devices online, adding the ones not known yet. */
    public synchronized void update(List<Device> found) {
        for (Device device : found) {
            DeviceItem item = findDevice(device.getUDN());
            if (item == null) {
                item = new DeviceItem(device.getUDN(), device.getFriendlyName());
                devices.add(item);
            }
            item.setName(device.getFriendlyName());
            item.setOnline(true);
        }
    }

    /** How many peers' share requests wait for the user's answer. */
    public int getRequestCount() {
        return LoginManager.getInstance().getDataPacket() != null ? 1 : 0;
    }
}
