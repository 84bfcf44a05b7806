/*
 * Acknowledges a group push with a PushAckReq built once in the constructor. The request expects
 * no response and is never retried, and its outcome is only logged.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.PUSHAPI.PushAckReq;
import com.tencent.wns.jce.CYTARO.QmfDownstream;

import dn.Log2;
import codec.JceDecoder;

public class PushAckRequest extends Packet {

    public byte[] pushAckData = null;

    public PushAckRequest(long seq, String id, int type, long flag, String key, byte hash) {
        super(seq);
        setNeedResponse(false);
        setNeedRetry(false);
        setCommand("GroupService.PushAck");
        // The request is encoded once here, and buildBusiData returns this same array on every
        // call.
        pushAckData = JceDecoder.encode(new PushAckReq(id, type, flag, key, hash));
    }

    @Override
    public byte[] buildBusiData() {
        return pushAckData;
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMessage) {
        // There is no callback, so a failed ack is only logged.
        Log2.warn("PushAck", String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + "requestFailed errCode = " + errorCode);
    }

    @Override
    public void onResponse(QmfDownstream qmfDownstream) {
        Log2.info("PushAck", String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + "requestSuccess");
    }
}
