/*
 * Exchanges a partner business id (busiCode with busiType and busiBuff) for a WNS uid and tokens
 * under "wns.getuid". getBusiData encodes the three fields. getAuthInfo picks the ticket cipher
 * from the stored A2 or B2 ticket based on the account type set in the constructor. onResponse
 * decodes the reply into a DefaultOAuthClient holding the uid, the access and refresh tokens, an
 * optional B2 ticket, the profile and the extras, and passes it to the callback. Failures go
 * through onError, which informs the callback and reports the result.
 */
package com.tencent.wns.data.protocol;

import account.AccountManager;

import android.text.TextUtils;

import crypto.Cryptor;
import crypto.PlainTicketCipher;
import crypto.TicketCipher;

import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.ErrorCode;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.UserInfoObj;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.UserInfo;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetUidByBusiIdReq;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetUidByBusiIdRsp;
import com.tencent.wns.jce.LANRITIX.WnsCmdLoginRsp;

import log.Log2;
import auth.DefaultOAuthClient;
import auth.OAuthToken;
import report.ReportManager;
import codec.JceDecoder;

/**
 * 用接入方的openid去换uid与token的协议
 */
public class GetUidByBusiIdRequest extends Packet {
    private static final String TAG = "GetUidByBusiIdRequest";
    /**
     * Business type sent as the first field of the request body.
     */
    public int busiType;
    public String busiCode;
    /**
     * Opaque business payload sent unchanged in the request body.
     */
    public byte[] busiBuff;

    public GetUidByBusiIdRequest(int businessType, String businessId,
                                 long uid, int accountType, byte[] busiBuff) {
        super(uid);
        setCommand("wns.getuid");
        this.busiType = businessType;
        this.busiCode = businessId;
        // The account type set here is what getAuthInfo switches on to choose the ticket.
        setAccountType(accountType);
        this.busiBuff = busiBuff;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Every failure path, including the 585 ticket check, ends here, so the callback hears
        // about each failure exactly once.
        Log2.warn(TAG, String.format("[S:%d] ", getSeqNo()) + "GetUidByBusiIdRequest failed errCode = " + errCode + ", errMsg=" + errMsg);
        RequestCallback requestCallback = this.callback;
        if (requestCallback != null) {
            requestCallback.onError(getUin(), errCode, errMsg, null);
        }
        reportResult(getCommand(), errCode, "protocol = " + getProtocol());
    }

    @Override
    public void onResponse(QmfDownstream response) {
        if (response == null)
            return;
        // An empty body calls onError(526) and returns before the report at the end; onError does
        // its own reporting, so nothing is reported twice.
        if (response.BusiBuff != null && response.BusiBuff.length > 0) {
            WnsCmdGetUidByBusiIdRsp rsp = JceDecoder.decode(WnsCmdGetUidByBusiIdRsp.class, response.BusiBuff);
            if (rsp == null) {
                Log2.warn(TAG, "WnsCmdGetGidByBusiIdRsp null");
                // A decode failure returns with no callback and no report.
                return;
            }
            RequestCallback requestCallback = this.callback;
            // Without a callback nothing is built, but the result is still reported below.
            if (requestCallback != null) {
                Log2.info(TAG, "code=" + busiCode + ",rsp.gid=" + rsp.uid +
                        ", rsp.openid=" + rsp.openid
                        + ", rsp.expire_time=" + rsp.expire_time
                        + ", rsp.isRegister=" + rsp.isRegister);
                DefaultOAuthClient extUserInfo = new DefaultOAuthClient(
                        rsp.openid,
                        new UserId(rsp.uid, !TextUtils.isEmpty(rsp.uid) ? Long.valueOf(Long.valueOf(rsp.uid).longValue()) : 0L),
                        new OAuthToken(rsp.accesstoken, ((long) rsp.accesstoken_expire) * 1000),
                        new OAuthToken(rsp.refreshtoken, ((long) rsp.expire_time) * 1000),
                        rsp.isRegister == 1 ? true : false);
                WnsCmdLoginRsp loginRsp = rsp.secret_key;
                // The B2 ticket is optional. If it is present, both B2 and GTKEY_B2 must be
                // non-null; otherwise error 585 is raised and no success is sent.
                if (loginRsp != null) {
                    B2Ticket b2t = new B2Ticket();
                    b2t.setB2(loginRsp.getB2());
                    b2t.setGtKeyB2(loginRsp.getGTKEY_B2());
                    b2t.setUid(loginRsp.getUID());
                    // The uin comes from this request, not from the reply.
                    b2t.setUin(getUin());
                    if (b2t.getGtKeyB2() == null || b2t.getB2() == null) {
                        final int errCode = 585;
                        onError(errCode, ErrorCode.getErrorMsg(errCode));
                        return;
                    } else {
                        extUserInfo.put("b2ticket", b2t);
                    }
                }
                UserInfo stUserInfo = rsp.stUserInfo;
                if (stUserInfo != null) {
                    UserInfoObj userInfoObj = new UserInfoObj();
                    userInfoObj.setCity(stUserInfo.city);
                    userInfoObj.setClosed(stUserInfo.isClosed == 1);
                    userInfoObj.setCountry(stUserInfo.country);
                    userInfoObj.setSex(stUserInfo.sex);
                    userInfoObj.setLogo(stUserInfo.logo);
                    userInfoObj.setNickname(stUserInfo.nickname);
                    userInfoObj.setProvince(stUserInfo.province);
                    extUserInfo.userInfo = userInfoObj;
                }
                if (rsp.extra != null) {
                    extUserInfo.put("extraBusiBuff", rsp.extra);
                }
                // BizCode is always added, even when extra is absent.
                extUserInfo.put("extraBusiCode", response.BizCode);
                requestCallback.onSuccess(getUin(), 0, extUserInfo, successFlag, null);
            }
        } else {
            onError(526, "服务器回应错误");
            return;
        }
        reportResult(getCommand(), response, "protocol = " + getProtocol());
        // After the report, the report queue is prepared and uploaded at once.
        ReportManager.getInstance().prepare();
        ReportManager.getInstance().upload();
    }

    @Override
    public byte[] getBusiData() {
        Log2.info(TAG, "GetUidByBusiIdRequest getBusiData,  code=" + busiCode + ", type=" + busiType);
        WnsCmdGetUidByBusiIdReq req = new WnsCmdGetUidByBusiIdReq(busiType, busiCode, busiBuff);
        return JceDecoder.encode(req);
    }

    @Override
    public Cryptor getAuthInfo() {
        // Account types 0 and 4 use the A2 ticket with cipher type 3; types 1 and 3 use the B2
        // ticket with cipher type 1. The ticket found is also stored in the packet's a2Ticket or
        // b2Ticket field. A missing ticket or missing key falls back to PlainTicketCipher.
        int accountType = getAccountType();
        Cryptor cryptor = null;
        switch (accountType) {
            case 0:
            case 4:
                this.a2Ticket = AccountManager.getA2Ticket(getUid());
                if (this.a2Ticket != null) {
                    if (this.a2Ticket.getA2() != null) {
                        cryptor = new TicketCipher((byte) 3, this.a2Ticket.getA2());
                    } else {
                        cryptor = new PlainTicketCipher();
                    }
                } else {
                    cryptor = new PlainTicketCipher();
                }
                break;
            case 1:
            case 3:
                this.b2Ticket = AccountManager.getB2Ticket(getUid());
                if (this.b2Ticket != null) {
                    if (this.b2Ticket.getB2() != null) {
                        cryptor = new TicketCipher((byte) 1, this.b2Ticket.getB2());
                    } else {
                        cryptor = new PlainTicketCipher();
                    }
                } else {
                    cryptor = new PlainTicketCipher();
                }
                break;
        }
        // Covers account types the switch does not list, which get no ticket.
        if (cryptor == null)
            cryptor = new PlainTicketCipher();
        return cryptor;
    }
}
