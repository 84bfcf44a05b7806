package com.tencent.wns.data.protocol;

/**
 * A request as a session handles it, under the client library's short names: the {@link Packet}
 * it carries, and where and when it went out.
 */
public class t_2 {
    public final Packet packet;
    public int serverPort;
    public long sendTime;

    public t_2(Packet packet) {
        this.packet = packet;
    }

    /** The sequence number. */
    public int E() {
        return packet.getSeqNo();
    }

    /** The request id the connection sends it under. */
    public int D() {
        return packet.getRequestId();
    }

    public String j() {
        return packet.getCommand();
    }

    public int x() {
        return packet.getTimeout();
    }

    public void x0(int timeout) {
        packet.setTimeout(timeout);
    }

    /** The number of the session it goes out on. */
    public void E0(int sessionNo) {
        packet.sessionNo = sessionNo;
    }

    /** The request failed. */
    public void U(int errCode, String errMsg) {
        packet.requestFailed(errCode, errMsg);
    }

    public void q0(byte requestType) {
        packet.requestType = requestType;
    }

    public void C0(String serverIp) {
        packet.setServerIp(serverIp);
    }

    public void D0(int serverPort) {
        this.serverPort = serverPort;
    }

    public void s0(long sendTime) {
        this.sendTime = sendTime;
    }

    /** The type of the connection it went out on (1: TCP, 2: HTTP). */
    public void r0(int connectionType) {
        packet.setProtocol(connectionType);
    }
}
