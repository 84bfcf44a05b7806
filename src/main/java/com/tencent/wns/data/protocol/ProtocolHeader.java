/*
 * Holds the values of one packet header in public mutable fields with plain setters: sequence
 * number, length, flags, payload, extra bytes, encryption mode, cookie and delimiter. The client
 * and protocol version values are static, so any caller can read or replace them for the whole
 * process.
 */
package com.tencent.wns.data.protocol;

public class ProtocolHeader {

    public long seqNo;
    public int dataLength;
    public int flags;
    public byte[] payload;
    public byte[] extra;
    /**
     * Set to 2 by the constructor and replaceable through setEncryptMode.
     */
    public byte encryptMode;
    public String cookie;
    public char delimiter;

    /**
     * Shared four-byte marker whose last byte is zero; being static, every header uses the same
     * array.
     */
    public static final byte[] magic = { (byte) 'w', (byte) 'n', (byte) 's', (byte) '\0' };
    /**
     * Static like protocolVersion, so a call to setClientVersion or setProtocolVersion changes the
     * value for every caller in the process, not for one instance.
     */
    public static String clientVersion = "V1_AND_QZ_3.5.3_610_YYB_D";
    public static int protocolVersion = 0x10002;

    /**
     * Starts with zero sequence number, length and flags, no payload or extra bytes, and an empty
     * rather than null cookie.
     */
    public ProtocolHeader() {
        this.seqNo = 0;
        this.dataLength = 0;
        this.flags = 0;

        this.delimiter = '\0';
        this.encryptMode = 2;

        this.payload = null;
        this.extra = null;
        this.cookie = "";
    }

    public static int getProtocolVersion() {
        return protocolVersion;
    }

    public static String getClientVersion() {
        return clientVersion;
    }

    public static void setProtocolVersion(int inVersion) {
        protocolVersion = inVersion;
    }

    public static void setClientVersion(String inVersion) {
        clientVersion = inVersion;
    }

    public String getCookie() {
        return this.cookie;
    }

    public int getFlags() {
        return this.flags;
    }

    public long getSeqNo() {
        return this.seqNo;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setEncryptMode(byte encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }


    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

}
