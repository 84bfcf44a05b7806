/*
 * Registers this client for push delivery by encoding a WnsCmdPushRegisterReq from the guid of the
 * uin, the push type, platform and vendor ids and tokens. The command depends on the uin: 999
 * selects the anonymous registration command. On a decoded reply, the response UID is passed to
 * the callback.
 */
package com.tencent.wns.data.protocol;

import android.text.TextUtils;

import com.tencent.base.data.Convert;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdPushRegisterReq;
import com.tencent.wns.jce.LANRITIX.WnsCmdPushRegisterRsp;

import push2.PushKeys;
import dn.Log2;
import codec.JceDecoder;
import account.AccountManager;

public class PushRegRequest extends Packet {
    public boolean enabled = true;

    public int pushType = 1;
    public byte[] guid = null;
    public short platform = 0;
    public String xiaomiId;
    public String huaweiId;
    public String xiaomiToken;
    public String huaweiToken;

    public PushRegRequest(long uin, boolean enabled, int pushType, byte[] guid, short platform, String xiaomiId, String huaweiId, String xiaomiToken, String huaweiToken) {
        super(uin);
        // A uin of exactly 999 sends wns.anony.register; any other uin sends wns.push.register.
        setCommand(uin == 999 ? "wns.anony.register" : "wns.push.register");
        // The guid comes from AccountManager for this uin.
        this.guid = AccountManager.getGuid(uin);
        this.enabled = enabled;
        this.pushType = pushType;
        this.platform = platform;
        this.xiaomiId = xiaomiId;
        this.huaweiId = huaweiId;
        this.xiaomiToken = xiaomiToken;
        this.huaweiToken = huaweiToken;
        // An empty or null token is replaced with a stored token for this uin from PushKeys, so
        // the request can still carry a token when the caller has none.
        if (TextUtils.isEmpty(xiaomiToken)) {
            this.xiaomiToken = PushKeys.getToken(uin, PushKeys.oppoTokenKey);
        }
        if (TextUtils.isEmpty(huaweiToken)) {
            this.huaweiToken = PushKeys.getToken(uin, PushKeys.vivoTokenKey);
        }
    }

    @Override
    public byte[] buildBusiData() {
        Log2.info("PushRegisterRequest", String.format("[Session No:%d] ", new Object[]{Integer.valueOf(sessionNo)}) + String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())}) + "PUSH-REGISTER " + "buildBusiData,anonyId=" + anonyId + ",xiaomiId=" + xiaomiId + ",huaweiId=" + huaweiId);

        // The guid goes in twice, once as raw bytes and once converted to an ASCII string.
        byte[] data = JceDecoder.encode(new WnsCmdPushRegisterReq(guid, null, enabled, false, (short) 0, (short) 0, Convert.bytesToASCIIString(guid), pushType, "", platform, "", xiaomiId, huaweiId, xiaomiToken, huaweiToken));
        // If encoding yields zero bytes, a single byte 32 is sent so the body is never empty.
        if (data.length == 0) {
            return new byte[]{32};
        }
        return data;
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {
        Log2.warn("PushRegisterRequest", String.format("[Session No:%d] ", new Object[]{Integer.valueOf(sessionNo)}) + String.format("[S:%d] ", new Object[]{Integer.valueOf(getSeqNo())})+ "PUSH-REGISTER Request Failed errCode = " + errorCode);
        if (callback != null)
            callback.onError(getUin(), errorCode, errorMsg, null);
    }

    @Override
    public void onResponse(QmfDownstream qmfDownstream) {
        if (qmfDownstream == null)
            return;
        byte[] datas = qmfDownstream.BusiBuff;
        // A null or empty BusiBuff ends here with no callback at all, neither success nor error.
        if ((datas != null) && (datas.length > 0)) {
            WnsCmdPushRegisterRsp rsp = JceDecoder.decode(WnsCmdPushRegisterRsp.class, datas);
            if (rsp == null) {
                Log2.warn("PushRegisterRequest", "WnsCmdPushRegisterRsp null");
            } else if (callback != null) {
                // The response UID is passed to the callback as the data, with isCmd false.
                callback.onSuccess(getUin(), 0, rsp.UID, false, null);
            }
        }
    }

}
