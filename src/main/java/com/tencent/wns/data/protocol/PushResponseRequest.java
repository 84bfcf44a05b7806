/*
 * Answers a server push by encoding a PushRsp from the push key, the session's uin and account,
 * and an accept flag. The request expects no response, and its outcome is only logged.
 * SessionIdentity carries the uin and account for that reply.
 */
package com.tencent.wns.data.protocol;

import com.tencent.base.data.Convert;
import com.tencent.wns.jce.PUSHAPI.PushRsp;
import com.tencent.wns.jce.CYTARO.QmfDownstream;

import dn.Log2;
import codec.JceDecoder;

public class PushResponseRequest extends Packet {
    public byte[] pushKey = null;
    public boolean ack = false;
    public SessionIdentity identity = null;

    public PushResponseRequest(long uin, SessionIdentity identity, byte[] extra, boolean accept) {
        super(uin);
        setNeedResponse(false);
        setCommand("wns.pushrsp");
        // The extra bytes from the push are kept as the key and put in the reply both raw and as
        // an ASCII string.
        this.pushKey = extra;
        this.identity = identity;
        this.ack = accept;
    }

    @Override
    public byte[] buildBusiData() {
        // The accept flag is sent as byte 1 when true and 0 when false.
        return JceDecoder.encode(new PushRsp(pushKey, SessionIdentity.getUin(identity), SessionIdentity.getAccount(identity), ack ? (byte) 1 : 0, Convert.bytesToASCIIString(pushKey)));
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {
        Log2.warn("PushResponseAck", String.format("[Session No:%d] ", new Object[]{Integer.valueOf(sessionNo)}) + String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + "requestFailed errCode = " + errorCode);
    }

    @Override
    public void onResponse(QmfDownstream qmfDownstream) {
        Log2.info("PushResponseAck", String.format("[Session No:%d] ", new Object[]{Integer.valueOf(sessionNo)}) + String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + "requestSuccess");
    }

    /**
     * Holds the uin and account of the session that is answering a push; its static getters read
     * the fields of the instance passed in.
     */
    public static class SessionIdentity {
        public String account = "";
        public long uin = 0;

        public SessionIdentity(long uin, String account) {
            setUin(uin);
            setAccount(account);
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public static String getAccount(SessionIdentity sessionIdentity) {
            return sessionIdentity.account;
        }

        public static long getUin(SessionIdentity sessionIdentity) {
            return sessionIdentity.uin;
        }

        public void setUin(long uin) {
            this.uin = uin;
        }
    }
}
