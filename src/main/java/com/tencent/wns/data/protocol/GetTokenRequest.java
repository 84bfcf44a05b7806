/*
 * Sends "wns.gettoken" with a one-byte body and decodes the reply into a WnsCmdGetTokenRsp for the
 * callback. Failures are logged, passed to the callback and reported.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetTokenRsp;

import log.Log2;
import codec.JceDecoder;

public class GetTokenRequest extends Packet {
    public GetTokenRequest(long uin) {
        super(uin);
        setCommand("wns.gettoken");
    }

    @Override
    public void onError(int error, String message) {
        Log2.warn("GetToken", String.format("[Session No:%d] ", this.sessionNo) + String.format("[S:%d] ", getSeqNo()) + "GetConfigRequest Failed errCode = " + error);
        RequestCallback callback = this.callback;
        if (callback != null) {
            callback.onError(getUin(), error, message, null);
        }
        reportResult(getCommand(), error, "protocol = " + getProtocol());
    }

    @Override
    public void onResponse(QmfDownstream response) {
        if (response == null) {
            return;
        }
        // An empty body gives the callback neither success nor error; only the result report below
        // runs.
        if (response.BusiBuff != null && response.BusiBuff.length > 0) {
            Log2.info("GetToken", String.format("[Session No:%d] ", this.sessionNo) + String.format("[S:%d] ", getSeqNo()) + "GetTokenRequest success");
            WnsCmdGetTokenRsp rsp = JceDecoder.decode(WnsCmdGetTokenRsp.class, response.BusiBuff);
            if (rsp == null) {
                Log2.warn("GetToken", "WnsCmdGetTokenRsp null");
                // A decode failure returns before reportResult, so this case is logged only.
                return;
            }
            RequestCallback requestCallback = this.callback;
            if (requestCallback != null) {
                requestCallback.onSuccess(getUin(), 0, rsp, false, null);
            }
        }
        reportResult(getCommand(), response, "protocol = " + getProtocol());
    }

    @Override
    public byte[] getBusiData() {
        // The command carries no parameters, so the body is one zero byte.
        return new byte[]{0};
    }
}
