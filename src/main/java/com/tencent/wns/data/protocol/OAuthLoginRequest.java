/*
 * Sends the OAuth login command and turns its answer into an OAuth client for the callback. An
 * empty or unreadable answer is reported as failure 539 through the same path as any other
 * failure.
 */
package com.tencent.wns.data.protocol;

import com.tencent.base.data.Convert;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.ErrorCode;
import com.tencent.wns.data.UserId;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdLoginReq;
import com.tencent.wns.jce.LANRITIX.WnsCmdLoginRsp;

import auth.DefaultOAuthClient;
import codec.JceDecoder;
import log.Log2;

/**
 * Signs in an OAuth account (QQ, WeChat) by its id: the login type, the id and the business data
 * go out as a login request; the answer is the client of the account, holding its B2 ticket
 * ("b2ticket") and the business answer ("extraBusiBuff", "extraBusiCode").
 */
public class OAuthLoginRequest extends Packet {
    public final int type;
    public final String id;
    public final int bizCode;
    public final byte[] cookie;

    public OAuthLoginRequest(int type, String id, long uin, int bizCode, byte[] cookie) {
        super(uin);
        setCommand("wns.oauth.login");
        this.type = type;
        this.id = id;
        this.bizCode = bizCode;
        this.cookie = cookie;
    }

    @Override
    public byte[] getBusiData() {
        // The id is turned into bytes with the platform's default charset. A null id sends a null
        // uid, and the same bytes also go as an ASCII string.
        byte[] uid = id == null ? null : id.getBytes();
        return JceDecoder.encode(new WnsCmdLoginReq(uid, cookie, bizCode, Convert.bytesToASCIIString(uid)));
    }

    @Override
    public void onRequestFailed(int errCode, String errMsg) {
        Log2.warn("OAuthLoginRequest", "OAuth login failed errCode = " + errCode);
        if (callback != null) {
            callback.onError(getUin(), errCode, errMsg, null);
        }
    }

    @Override
    public void onSuccess(QmfDownstream downstream) {
        // With no downstream at all, neither onSuccess nor onError reaches the callback.
        if (downstream == null) {
            return;
        }
        // An absent or empty body is treated like a body that cannot be decoded.
        WnsCmdLoginRsp rsp = downstream.BusiBuff == null || downstream.BusiBuff.length == 0 ? null
                : JceDecoder.decode(WnsCmdLoginRsp.class, downstream.BusiBuff);
        if (rsp == null) {
            onRequestFailed(539, ErrorCode.getErrorMessage(539));
            return;
        }
        DefaultOAuthClient client = new DefaultOAuthClient();
        client.setType(type);
        // The user id pairs the caller's id with the uin the server returned, and the open id is
        // that uin as text.
        client.setUserId(new UserId(id, downstream.Uin));
        client.setOpenId(String.valueOf(downstream.Uin));
        client.put("b2ticket", new B2Ticket(downstream.Uin, rsp.B2, rsp.GTKEY_B2, rsp.UID));
        client.put("extraBusiBuff", downstream.Extra);
        client.put("extraBusiCode", downstream.BizCode);
        if (callback != null) {
            // responseFlag is passed where the callback takes its isCmd flag.
            callback.onSuccess(downstream.Uin, 0, client, responseFlag, null);
        }
    }
}
