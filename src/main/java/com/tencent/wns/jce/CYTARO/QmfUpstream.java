/*
 * Encodes one client request for the access server as JCE tags 0 to 15, written and read in the
 * same order. Nested values such as the ticket, the address, the retry state and the compression
 * control are JCE structs, each written whole under a single tag. writeTo always writes the
 * numeric fields Flag, Appid, Seq, Uin and sessionID, and writes each reference field only when it
 * is not null. readFrom reverses this with every tag optional, so a missing primitive keeps its
 * current value.
 */
package com.tencent.wns.jce.CYTARO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A request packet to the WNS access server: flags, app id, sequence, the business server and command,
 * the device, the ticket, the client's address, the business body and the extra bundle, the session,
 * the retry state, the compression control, the heartbeat extra and the skey.
 */
public final class QmfUpstream extends JceStruct {
    /**
     * Static templates, one per struct or byte-array tag, that readFrom creates on first use and
     * passes to the stream as the type to decode; the value assigned to the field is whatever the
     * stream returns.
     */
    static QmfTokenInfo cache_Token;
    static QmfClientIpInfo cache_IpInfo;
    static byte[] cache_BusiBuff;
    static byte[] cache_Extra;
    static RetryInfo cache_retryinfo;
    static CYTARO.QmfBusiControl cache_busiControl;
    public int Flag = 0;
    public int Appid = 0;
    public long Seq = 0;
    public String WupServer = "";
    public String ServiceCmd = "";
    public String DeviceInfo = "";
    public QmfTokenInfo Token = null;
    public QmfClientIpInfo IpInfo = null;
    public byte[] BusiBuff = null;
    public byte[] Extra = null;
    public long Uin = 0;
    public long sessionID = 0;
    public RetryInfo retryinfo = null;
    public CYTARO.QmfBusiControl busiControl = null;
    public String appHeartbeatExtra = "";
    public String skey = "";

    public QmfUpstream() {
    }

    /**
     * The sixteen-argument constructor copies each argument straight into its field with no
     * checks, so any reference given as null is dropped on write.
     */
    public QmfUpstream(int Flag, int Appid, long Seq, String WupServer, String ServiceCmd, String DeviceInfo, QmfTokenInfo Token, QmfClientIpInfo IpInfo, byte[] BusiBuff, byte[] Extra, long Uin, long sessionID, RetryInfo retryinfo, CYTARO.QmfBusiControl busiControl, String appHeartbeatExtra, String skey) {
        this.Flag = Flag;
        this.Appid = Appid;
        this.Seq = Seq;
        this.WupServer = WupServer;
        this.ServiceCmd = ServiceCmd;
        this.DeviceInfo = DeviceInfo;
        this.Token = Token;
        this.IpInfo = IpInfo;
        this.BusiBuff = BusiBuff;
        this.Extra = Extra;
        this.Uin = Uin;
        this.sessionID = sessionID;
        this.retryinfo = retryinfo;
        this.busiControl = busiControl;
        this.appHeartbeatExtra = appHeartbeatExtra;
        this.skey = skey;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.Flag, 0);
        stream.write(this.Appid, 1);
        stream.write(this.Seq, 2);
        if (this.WupServer != null) {
            stream.write(this.WupServer, 3);
        }
        if (this.ServiceCmd != null) {
            stream.write(this.ServiceCmd, 4);
        }
        if (this.DeviceInfo != null) {
            stream.write(this.DeviceInfo, 5);
        }
        // A null ticket or address leaves tag 6 or 7 out of the packet entirely.
        if (this.Token != null) {
            stream.write(this.Token, 6);
        }
        if (this.IpInfo != null) {
            stream.write(this.IpInfo, 7);
        }
        if (this.BusiBuff != null) {
            stream.write(this.BusiBuff, 8);
        }
        if (this.Extra != null) {
            stream.write(this.Extra, 9);
        }
        // Uin and sessionID go out even when 0, so tags 10 and 11 are always present.
        stream.write(this.Uin, 10);
        stream.write(this.sessionID, 11);
        if (this.retryinfo != null) {
            stream.write(this.retryinfo, 12);
        }
        if (this.busiControl != null) {
            stream.write(this.busiControl, 13);
        }
        if (this.appHeartbeatExtra != null) {
            stream.write(this.appHeartbeatExtra, 14);
        }
        if (this.skey != null) {
            stream.write(this.skey, 15);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.Flag = stream.read(this.Flag, 0, false);
        this.Appid = stream.read(this.Appid, 1, false);
        this.Seq = stream.read(this.Seq, 2, false);
        this.WupServer = stream.readString(3, false);
        this.ServiceCmd = stream.readString(4, false);
        this.DeviceInfo = stream.readString(5, false);
        if (cache_Token == null) {
            cache_Token = new QmfTokenInfo();
        }
        // The cast is needed because the stream's struct read is typed to the base JceStruct.
        this.Token = (QmfTokenInfo) stream.read(cache_Token, 6, false);
        if (cache_IpInfo == null) {
            cache_IpInfo = new QmfClientIpInfo();
        }
        this.IpInfo = (QmfClientIpInfo) stream.read(cache_IpInfo, 7, false);
        if (cache_BusiBuff == null) {
            cache_BusiBuff = new byte[1];
            cache_BusiBuff[0] = 0;
        }
        this.BusiBuff = stream.read(cache_BusiBuff, 8, false);
        if (cache_Extra == null) {
            cache_Extra = new byte[1];
            cache_Extra[0] = 0;
        }
        this.Extra = stream.read(cache_Extra, 9, false);
        this.Uin = stream.read(this.Uin, 10, false);
        this.sessionID = stream.read(this.sessionID, 11, false);
        if (cache_retryinfo == null) {
            cache_retryinfo = new RetryInfo();
        }
        this.retryinfo = (RetryInfo) stream.read(cache_retryinfo, 12, false);
        if (cache_busiControl == null) {
            cache_busiControl = new CYTARO.QmfBusiControl();
        }
        this.busiControl = (CYTARO.QmfBusiControl) stream.read(cache_busiControl, 13, false);
        // The heartbeat extra and skey close the packet at tags 14 and 15, read as optional
        // strings like the other text tags.
        this.appHeartbeatExtra = stream.readString(14, false);
        this.skey = stream.readString(15, false);
    }
}
