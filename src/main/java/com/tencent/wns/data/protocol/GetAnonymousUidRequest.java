/*
 * Requests an anonymous user id under the "wns.getanonymousuid" command and protects the reply
 * with an ECDH key exchange. getBusiData creates a new OpenSSLNative helper, sends its public key
 * (or a flag saying none was made) and sets pubKeyMissing. onResponse uses that same helper and
 * flag, so getBusiData must run before the reply is handled. The server's public key, read from
 * the Extra bundle under the service command, is turned into an AES key that decrypts BusiBuff.
 * The decoded reply then goes to the callback as the extra data, the anonymous id and a B2Ticket.
 */
package com.tencent.wns.data.protocol;

import LANRITIX.WnsCmdGetAnonyUidExtraRsp;

import codec.DataBundle;

import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetAnonymousUidBusiReq;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetAnonymousUidBusiRsp;
import com.tencent.wns.jce.LANRITIX.WnsCmdLoginRsp;
import com.tencent.wns.openssl.OpenSSLNative;

import oicq.wlogin_sdk.tools.cryptor;
import codec.JceDecoder;

public class GetAnonymousUidRequest extends Packet {
    /**
     * Sent unchanged as the uid field of the request body.
     */
    public byte[] uidBytes;
    public OpenSSLNative sslHelper;
    /**
     * Set by getBusiData. True means no public key was sent, so the reply body is expected in
     * plain form and no key is needed.
     */
    public boolean pubKeyMissing;

    public GetAnonymousUidRequest(long qqUid, byte[] uid) {
        super(qqUid);
        uidBytes = uid;
        setCommand("wns.getanonymousuid");
    }

    @Override
    public void onResponse(QmfDownstream response) {
        if (response == null)
            return;
        boolean hasMoreFlag;
        if (response.BusiBuff != null && response.BusiBuff.length > 0) {
            DataBundle bundle = new DataBundle();
            bundle.setEncoding("utf-8");
            bundle.decode(response.Extra);
            WnsCmdGetAnonyUidExtraRsp extraRsp = (WnsCmdGetAnonyUidExtraRsp) bundle.get(response.ServiceCmd);
            byte[] serverPubKey = null;
            if (extraRsp != null) {
                serverPubKey = extraRsp.public_serverkey;
            }
            byte[] aes128Key = null;
            if (serverPubKey != null) {
                // Combines the server key with the uid string through the helper made in
                // getBusiData; a null result means the derivation failed.
                aes128Key = sslHelper.generatePriKeyPro(serverPubKey, String.valueOf(getUid()));
            }
            // Fails only when a key was sent but none could be derived; if pubKeyMissing is true,
            // a missing key is accepted.
            if (pubKeyMissing == false && null == aes128Key) {
                String errMsg = "no pub key return from svr  or ecdh failed";
                onError(601, errMsg);
            } else {
                // hasMoreFlag is true exactly when the reply body is encrypted with the derived
                // key.
                if (pubKeyMissing)
                    hasMoreFlag = false;
                else
                    hasMoreFlag = true;
                byte[] busiBuff = response.BusiBuff;
                if (true == hasMoreFlag) {//请求中有公钥
                    busiBuff = cryptor.decrypt(busiBuff, 0, busiBuff.length, aes128Key);
                }
                // busiBuff can only be null here after the decrypt call, because BusiBuff was
                // already checked to be non-empty.
                if (busiBuff == null) {//解密失败
                    String errMsg = "ecdh decrypt failed";
                    onError(601, errMsg);
                } else {//解密成功，可以获取b2了
                    WnsCmdGetAnonymousUidBusiRsp rsp = JceDecoder.decode(WnsCmdGetAnonymousUidBusiRsp.class, busiBuff);
                    if (rsp == null) {
                        onError(601, "decode rsp is null");
                    } else {
                        WnsCmdLoginRsp anonLoginRspInfo = rsp.secret_key;
                        if(null != anonLoginRspInfo) {

                            RequestCallback requestCallback = this.callback;
                            if (requestCallback != null) {
                                // The success data is a three-element array in this fixed order:
                                // extra, anonymousId, then a B2Ticket built from the reply's Uin
                                // and the login ticket fields.
                                requestCallback.onSuccess(getUin(), 0, new Object[]{rsp.extra, rsp.anonymousId, new B2Ticket(
                                        response.Uin,
                                        anonLoginRspInfo.B2,
                                        anonLoginRspInfo.GTKEY_B2,
                                        anonLoginRspInfo.UID
                                )}, successFlag, null);
                            }
                        } else {
                            onError(526, "服务器回应错误");
                        }
                    }
                }
            }
        } else {
            onError(526, "服务器回应错误");
        }
        // Runs for every non-null response, including the error paths above, so each of those
        // paths is reported once here.
        reportResult(getCommand(), response, "protocol = " + getProtocol());
    }


    @Override
    public byte[] getBusiData() {
        sslHelper = new OpenSSLNative();
        byte[] pubKey = sslHelper.generatePubKeyPro(String.valueOf(getUid()));
        // A null or empty key sends flag byte 1 and a null key field; otherwise the flag is 0.
        pubKeyMissing = (pubKey == null || pubKey.length<=0);
        WnsCmdGetAnonymousUidBusiReq req = new WnsCmdGetAnonymousUidBusiReq(
                pubKey, uidBytes, (byte) (pubKeyMissing?1:0));
        return JceDecoder.encode(req);
    }
}
