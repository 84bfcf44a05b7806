package com.qq.qcloud.wt.model;

/**
 * One peer of the Wi-Fi transfer as the device list shows it.
 */
public class DeviceItem {
    /** A phone running Android; the type a peer has until it tells another. */
    public static final int TYPE_ANDROID = 1;

    private final String deviceId;
    private String name;
    private int deviceType = TYPE_ANDROID;
    private int capabilities;
    private volatile boolean online;

    public DeviceItem(String deviceId, String name) {
        this.deviceId = deviceId;
        this.name = name;
    }

    /** The peer's UDN ("uuid:..."). */
    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 1..3 Android, 502 iPad, 1001..1003 computers. */
    public int getDeviceType() {
        return deviceType;
    }

    /** Bit 2 is set for a peer that speaks the newer transfer protocol. */
    public int getCapabilities() {
        return capabilities;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
