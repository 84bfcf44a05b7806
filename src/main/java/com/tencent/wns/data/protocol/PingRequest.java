/*
 * Builds the wns.ping request, which has no business data and a header that never changes; only
 * failures reach the callback.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.data.ErrorCode;
import com.tencent.wns.jce.CYTARO.QmfDownstream;

import dn.Log2;

public class PingRequest extends Packet {

    public PingRequest(long uin) {
        super(uin);
        setCommand("wns.ping");
    }

    @Override
    public byte[] buildBusiData() { return null; }

    // Fixed packet header; a ping carries no body
    @Override
    public byte[] buildHeader(long reserved, boolean isRetransmited) {
        // Both arguments are ignored, so a retransmit sends the same 32 bytes; each call returns a
        // new array.
        return new byte[]{0x77, 0x6E, 0x73, 0, 0, 0, 0, 0x20, 2, 0, 0, 0, 1, 0, 0, 1, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMessage) {
        Log2.warn("PingRequest", String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + String.format("[C:%s] ", new Object[]{getCommand()}) + "requestFailed errCode = " + errorCode + ErrorCode.getErrorMessage(errorCode));
        if (callback != null)
            callback.onError(getUin(), errorCode, errorMessage, null);
    }

    /**
     * Responses are dropped, so the callback never gets onSuccess for a ping.
     */
    @Override
    public void onResponse(QmfDownstream qmfDownstream) {
    }
}
