// Stand-in for the CyberLink UPnP library (org.cybergarage.upnp.ControlPoint): searching sends nothing, so it knows only the devices the code hands in.
package org.cybergarage.upnp;

import java.util.ArrayList;
import java.util.List;

public class ControlPoint {
    private final List<Device> devices = new ArrayList<Device>();
    private volatile boolean started;

    public synchronized boolean start() {
        started = true;
        return true;
    }

    public synchronized boolean stop() {
        started = false;
        return true;
    }

    public boolean isStarted() {
        return started;
    }

    /** Searches the network for devices; the stand-in sends no search, so none is found. */
    public void search() {
    }

    /** Hands in a device known by other means (such as a request it sent). */
    public synchronized void addDevice(Device device) {
        removeDevice(device.getUDN());
        devices.add(device);
    }

    public synchronized void removeDevice(String udn) {
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (udn != null && udn.equals(devices.get(i).getUDN())) {
                devices.remove(i);
            }
        }
    }

    public synchronized List<Device> getDeviceList() {
        return new ArrayList<Device>(devices);
    }

    /** The device of this UDN or friendly name, or null. */
    public synchronized Device getDevice(String name) {
        for (Device device : devices) {
            if (name != null && (name.equals(device.getUDN()) || name.equals(device.getFriendlyName()))) {
                return device;
            }
        }
        return null;
    }
}
