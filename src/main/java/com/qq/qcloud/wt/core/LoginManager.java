package com.qq.qcloud.wt.core;

import com.qq.qcloud.wt.d.DataPacket;
import com.qq.qcloud.wt.f.FileList;

import java.util.HashMap;
import java.util.Map;

import org.cybergarage.upnp.Device;

/**
 * This device's Wi-Fi transfer session with a peer. The peer-to-peer transport (UPnP) is not part
 * of this build, so no peer is ever joined: leaving and announcing only reset the local state.
 */
public class LoginManager {
    private static LoginManager instance;

    private boolean inSession;
    private long networkChangedAt;
    private Device device;
    private String sessionType;
    private DataPacket dataPacket;
    private String savePath;
    private boolean accepted;
    private final Map<String, FileList> files = new HashMap<String, FileList>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Asks every joined peer to leave; the session ends. */
    public synchronized void requestAllDevicesLeave() {
        inSession = false;
    }

    public synchronized void endSession() {
        inSession = false;
    }

    /** Notes that this device's network changed, for the peers to be told. */
    public synchronized void sendNetworkChange() {
        networkChangedAt = System.currentTimeMillis();
    }

    /** The peer chosen to send to. */
    public synchronized void setDevice(Device device) {
        this.device = device;
    }

    public synchronized Device getCurrentDevice() {
        return device;
    }

    /** "Sender" or "Receiver". */
    public synchronized void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    /** The share request a peer sent, waiting for the user's answer. */
    public synchronized void setDataPacket(DataPacket dataPacket) {
        this.dataPacket = dataPacket;
    }

    public synchronized DataPacket getDataPacket() {
        return dataPacket;
    }

    /** The folder the accepted files are saved in. */
    public synchronized void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** Notes the accepted files to be saved in this folder. */
    public synchronized void addFiles(String savePath, FileList fileList) {
        files.put(savePath, fileList);
    }

    public synchronized void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    /** Forgets the session: its peer, request, folder and files. */
    public synchronized void reset() {
        device = null;
        sessionType = null;
        dataPacket = null;
        savePath = null;
        accepted = false;
        files.clear();
        inSession = false;
    }
}
