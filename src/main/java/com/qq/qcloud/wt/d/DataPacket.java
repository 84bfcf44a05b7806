package com.qq.qcloud.wt.d;

import com.qq.qcloud.wt.f.FileList;

/**
 * A peer's request to share files with this device: who sent it and the files offered.
 */
public class DataPacket {
    /** The sender's address on the network. */
    public String deviceAddress;
    /** The sender's uuid (its UDN without "uuid:"). */
    public String uuid;
    public String deviceName;
    /** Names the sender's session; the accepted files are kept under it. */
    public String sessionKey;
    public FileList fileList;
}
