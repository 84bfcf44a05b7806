/*
 * Builds the "wns.handshake" packet. Its body carries a redirect flag and connection info (ip
 * principle, apn type, background flag) and is sent with a plain cipher. The raw response goes to
 * the callback before it is decoded. Decoding only decides what is reported: whether the server
 * named another ip and port to redirect to.
 */
package com.tencent.wns.data.protocol;

import crypto.Cryptor;
import crypto.PlainTicketCipher;

import codec.DataBundle;

import com.tencent.base.data.Convert;
import com.tencent.wns.config.Operator;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.SdkConnMgrInfo;
import com.tencent.wns.jce.LANRITIX.WnsCmdHandShakeReq;
import com.tencent.wns.jce.LANRITIX.WnsCmdHandShakeRsp;
import com.tencent.wns.jce.LANRITIX.WnsIpInfo;

import log.Log2;
import report.ReportManager;
import codec.JceDecoder;

/**
 * <p>
 * 握手消息
 * </p>
 */

public class HandShakePacket extends Packet {

    public boolean needRedirect = false;
    /**
     * These defaults are always replaced by the constructor arguments.
     */
    public byte ipPrinciple = 4;
    public byte apnType = Operator.Unknown.value();
    public byte isBackground = 0;

    public HandShakePacket(long uin, boolean needRedirect, RequestCallback callback, byte ip_principle, byte apn_type, byte is_background) {
        super(uin);
        setCommand("wns.handshake");
        setCallback(callback);
        this.needRedirect = needRedirect;
        ipPrinciple = ip_principle;
        apnType = apn_type;
        isBackground = is_background;
    }

    @Override
    public void onError(int errorCode, String errorMess) {
        Log2.warn("HandShakeRequest", String.format("[Session No:%d] ", sessionNo) + String.format("[S:%d] ", getSeqNo()) + "HandShakeRequest Failed errCode = " + errorCode);
        RequestCallback requestCallback = this.callback;
        if (requestCallback != null) {
            requestCallback.onError(getUin(), errorCode, errorMess, null);
        }
        // Code 526 also reports the decoder's last error and sends the report queue at once; other
        // codes are only reported.
        if (526 == errorCode) {
            reportResult("wns.internal.handshake", errorCode, "no need redirect current errMessage = " + JceDecoder.getLastError());
            ReportManager.getInstance().prepare();
            ReportManager.getInstance().upload();
            return;
        }
        reportResult("wns.internal.handshake", errorCode, "no need redirect");
    }

    @Override
    public void onResponse(QmfDownstream response) {
        if (response == null)
            return;
        RequestCallback requestCallback = this.callback;
        if (requestCallback != null) {
            // The caller gets the raw response before decoding, so success does not depend on
            // whether the redirect list can be decoded.
            requestCallback.onSuccess(getUin(), 0, response, false, null);
        }
        if (response.BusiBuff != null && response.BusiBuff.length > 0) {
            WnsCmdHandShakeRsp rsp = JceDecoder.decode(WnsCmdHandShakeRsp.class, response.BusiBuff);
            // A redirect counts only when the decoded reply has a non-empty list, and only its
            // first entry is reported.
            if (!(rsp == null || rsp.redirect == null || rsp.redirect.size() <= 0)) {
                WnsIpInfo redirectInfo = rsp.redirect.get(0);
                // The ip is held as an int, turned into bytes and then into a dotted IPv4 string
                // for the message.
                reportResult("wns.internal.handshake", response, "need redirect ip = " + Convert.IPv4ToStr(Convert.intToBytes(redirectInfo.ip)) + ",port = " + redirectInfo.port);
                return;
            }
        }
        reportResult("wns.internal.handshake", response, "no need redirect");
    }

    @Override
    public void fillRequest(DataBundle dataBundle) {
        // Every handshake sends redirect_ignore as 0 in the request extras.
        dataBundle.put("redirect_ignore", 0);
    }

    @Override
    public byte[] getBusiData() {
        Log2.info("HandShakeRequest", String.format("[Session No:%d] ", sessionNo) + String.format("[S:%d] ", getSeqNo()) + "getBusiData needRedirect = " + needRedirect + ",ipPrinciple = " + ipPrinciple + ",apnType =" + apnType + ",isBackground = " + isBackground);
        return JceDecoder.encode(new WnsCmdHandShakeReq(needRedirect ? 1 : 0, new SdkConnMgrInfo(ipPrinciple, apnType, isBackground)));
    }

    @Override
    public Cryptor getAuthInfo() {
        // No account ticket is used; the handshake always goes out with PlainTicketCipher.
        return new PlainTicketCipher();
    }
}
