// Stand-in for the CyberLink UPnP library (org.cybergarage.upnp.Device): a device this side runs or a peer the code hands in; it serves and fetches nothing over the network.
package org.cybergarage.upnp;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Device {
    private String friendlyName;
    private String udn;
    private String location;
    private volatile boolean running;
    private InetAddress[] bindAddresses;

    public Device() {
    }

    public Device(String friendlyName, String udn, String location) {
        this.friendlyName = friendlyName;
        this.udn = udn;
        this.location = location;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getUDN() {
        return udn;
    }

    public void setUDN(String udn) {
        this.udn = udn;
    }

    public String getLocation() {
        return location;
    }

    /** The action of this device's services under this name. */
    public Action getAction(String name) {
        return new Action(name);
    }

    /** Marks the device running, bound to this machine's own non-loopback addresses. */
    public synchronized boolean start() {
        List<InetAddress> addresses = new ArrayList<InetAddress>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        addresses.add(address);
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no interface to bind to
        }
        bindAddresses = addresses.toArray(new InetAddress[0]);
        running = true;
        return true;
    }

    public synchronized boolean stop() {
        running = false;
        bindAddresses = null;
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    /** The addresses the running device is bound to, or null when stopped. */
    public synchronized InetAddress[] getHTTPBindAddress() {
        return bindAddresses;
    }
}
