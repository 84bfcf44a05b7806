/*
 * Logs the account off with "wns.logoff", or "wns.anony.logoff" for uin 999. The body carries the
 * uid bytes, found at construction, and their ASCII string form. The result goes to the callback
 * as success with null data, or as an error, and is reported either way.
 */
package com.tencent.wns.data.protocol;

import account.AccountManager;

import com.tencent.base.data.Convert;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdLoginOff;

import log.Log2;
import codec.JceDecoder;

public class LogoffRequest extends Packet {
    public byte[] uidBytes = null;

    public LogoffRequest(long mLoginUin) {
        super(mLoginUin);
        uidBytes = AccountManager.getUidBytes(mLoginUin);
        // 999 is the anonymous uin
        setCommand(mLoginUin == 999L ? "wns.anony.logoff" : "wns.logoff");
    }

    @Override
    public void onError(int error, String message) {
        Log2.warn("LogoffRequest", String.format("[Session No:%d] ", sessionNo) + String.format("[S:%d] ", getSeqNo()) + "LogoffRequest Failed errCode = " + error);
        RequestCallback requestCallback = this.callback;
        if (requestCallback != null) {
            requestCallback.onError(getUin(), error, message, null);
        }
        reportResult(getCommand(), this.errorCode, "");
    }

    @Override
    public void onResponse(QmfDownstream resp) {
        // Any response counts as success; the body is not decoded.
        RequestCallback requestCallback = this.callback;
        if (requestCallback != null) {
            requestCallback.onSuccess(getUin(), 0, null, false, null);
        }
        reportResult(getCommand(), resp, "");
    }

    @Override
    public byte[] getBusiData() {
        // Sends the uid in two forms: the raw bytes and the same bytes read as an ASCII string.
        return JceDecoder.encode(new WnsCmdLoginOff(uidBytes, Convert.bytesToASCIIString(uidBytes)));
    }
}
