/*
 * Sends the periodic heartbeat, "wns.heartbeat" or "wns.anony.heartbeat" for uin 999. The
 * heartbeat also carries a config query and brings back pushes and config. getBusiData encodes the
 * uid, the last push time, connection info, the sham flag and the config type. fillRequest adds a
 * mobile_get_config_req, which carries cookies unless the scene flag bit for the config type is
 * set. onResponse sends any push body to WnsPushHandler and decodes config from the Extra bundle
 * for the callback with code 548. It reconnects when the server asks, then reports and signals
 * plain success with code 0.
 */
package com.tencent.wns.data.protocol;

import CYTARO.mobile_get_config_req;
import CYTARO.mobile_get_config_rsp;

import account.AccountManager;

import codec.DataBundle;

import compression.Codec;

import com.tencent.base.data.Convert;
import com.tencent.base.util.Utils;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.Operator;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.SdkConnMgrInfo;
import com.tencent.wns.jce.LANRITIX.WnsCmdHeartBeat;
import com.tencent.wns.util.compress.CompressionFactory;

import log.Log2;
import push2.PushTimeCache;
import push2.WnsPushHandler;
import report.ReportManager;
import codec.JceDecoder;
import serverselect.SessionController;

public class HeartBeatRequest extends Packet {
    /**
     * Looked up from AccountManager once in the constructor, then sent as bytes and as an ASCII
     * string.
     */
    public byte[] uidBytes = null;
    public byte ipPrinciple = 4;
    public byte apnType = Operator.Unknown.value();
    public byte isBackground = 0;
    /**
     * Sent as flag byte 1 or 0 in the heartbeat body.
     */
    public boolean isShamHeartBeat = false;
    /**
     * Selects the scene flag bit in fillRequest and is sent in both the body and the config query.
     */
    public byte configType;

    public HeartBeatRequest(long uin, byte ip_principle, byte apn_type, byte is_background, boolean is_sham_heartbeat, byte configType) {
        super(uin);
        // 999 is the anonymous uin
        if (uin == 999L) {
            setCommand("wns.anony.heartbeat");
        } else {
            setCommand("wns.heartbeat");
        }
        uidBytes = AccountManager.getUidBytes(uin);
        ipPrinciple = ip_principle;
        apnType = apn_type;
        isBackground = is_background;
        isShamHeartBeat = is_sham_heartbeat;
        this.configType = configType;
    }

    @Override
    public void onError(int error, String message) {
        Log2.warn("HeartBeatReqeust", String.format("[Session No:%d] ", sessionNo) +
                String.format("[S:%d] ", getSeqNo()) + "HeartBeatReqeust Failed errCode = " + error);
        // Code 526 reports the decoder's last error and sends the report queue at once. Here the
        // callback is told only after reporting.
        if (error == 526) {
            String proto = "wns.internal.heartbeat";
            reportResult(proto, error, JceDecoder.getLastError());
            ReportManager.getInstance().prepare();
            ReportManager.getInstance().upload();
        } else {
            String proto = "wns.internal.heartbeat";
            reportResult(proto, error, "protocol = " + getProtocol());
        }
        RequestCallback requestCallback = this.callback;
        if (requestCallback != null) {
            requestCallback.onError(getUin(), error, message, null);
        }
    }

    @Override
    public void onResponse(QmfDownstream resp) {
        if (resp != null) {
            if (resp.BusiBuff != null && resp.BusiBuff.length > 0) {
                // The push body goes to the handler only when a callback is set.
                if (this.callback != null) {
                    Log2.info("HeartBeatReqeust", "heartbeat rsp has push");
                    WnsPushHandler.getInstance().handlePush2(resp);
                }
            }
            if (resp.Extra != null && resp.Extra.length > 0) {
                DataBundle dataBundle = new DataBundle();
                dataBundle.decode(resp.Extra);
                mobile_get_config_rsp rsp = null;
                // Three forms are possible. If conf_info_rsp_len is present and non-zero,
                // conf_info_rsp is zip-compressed JCE. If it is zero, the data is plain JCE. If
                // the key is absent, the bundle already holds a decoded object.
                if (dataBundle.containsKey("conf_info_rsp_len")) {
                    int len = ((Integer) dataBundle.get("conf_info_rsp_len")).intValue();
                    byte[] data = (byte[]) dataBundle.get("conf_info_rsp");
                    if (len != 0) {
                        Codec codec = CompressionFactory.createCodec(CompressionFactory.METHOD.ZIP);
                        // If no zip codec can be made, rsp stays null and no config callback is
                        // sent.
                        if (codec != null) {
                            rsp = JceDecoder.decode(mobile_get_config_rsp.class, codec.decompress(data));
                        }
                    } else {
                        rsp = JceDecoder.decode(mobile_get_config_rsp.class, data);
                    }
                } else {
                    rsp = (mobile_get_config_rsp) dataBundle.get("conf_info_rsp");
                }
                if (rsp != null && this.callback != null) {
                    // Code 548 marks the config result. The callback can therefore get two
                    // onSuccess calls for one response: this one and the final one with code 0.
                    this.callback.onSuccess(getUin(), 548, rsp, false, null);
                }
                int reconnect_flag = 0;
                if (dataBundle.containsKey("reconnect")) {
                    reconnect_flag = ((Integer) dataBundle.get("reconnect")).intValue();
                }
                Log2.debug("HeartBeatReqeust", "get extra reconnect_flag = " + reconnect_flag);
                // Only the value 1 triggers a reconnect of this uid's session; a missing key
                // counts as 0.
                if (1 == reconnect_flag) {
                    SessionController.getInstance().reconnect(getUid());
                }
            }
            reportResult("wns.internal.heartbeat", resp, "protocol = " + getProtocol());
            RequestCallback requestCallback = this.callback;
            if (requestCallback != null) {
                requestCallback.onSuccess(getUin(), 0, null, false, null);
            }
        }
    }

    @Override
    public byte[] getBusiData() {
        Log2.info("HeartBeatReqeust", String.format("[Session No:%d] ", sessionNo) + String.format("[S:%d] ", getSeqNo()) + "getBusiData UID = " + Convert.bytesToASCIIString(uidBytes) + ",anonyId=" + anonyId);
        // The push time is cached under the uid followed by SHARE_TAG and is narrowed to int for
        // the request field.
        long pushTime = PushTimeCache.getInstance().getPushTime(getUid() + WnsPushHandler.SHARE_TAG);
        byte[] uidData = uidBytes;
        String uidString = Convert.bytesToASCIIString(uidBytes);
        SdkConnMgrInfo sdkConnMgrInfo = new SdkConnMgrInfo(ipPrinciple, apnType, isBackground);
        byte shamFlag = (byte) (isShamHeartBeat ? 1 : 0);
        return JceDecoder.encode(new WnsCmdHeartBeat(uidData, (int) pushTime, sdkConnMgrInfo, uidString, shamFlag, configType));
    }

    @Override
    public String toString() {
        return ((" seqNO = " + getSeqNo()) + " command = " + getCommand()) +
                " isShamHeartBeat = " + isShamHeartBeat +
                " anonyId=" + anonyId;
    }

    @Override
    public void fillRequest(DataBundle dataBundle) {
        // Config types 1 to 5 check scene flag bits 1, 2, 4, 8 and 16. If the bit is set, cookies
        // stay null; any other type always sends cookies. Example: configType 3 with sceneFlag 5
        // (bits 1 and 4) finds bit 4 set, so no cookies are sent.
        int sceneFlag = ConfigManager.getInstance().getSceneFlag();
        String cookies = null;
        switch (this.configType) {
            case 1:
                if (!Utils.Bit.has(sceneFlag, 1)) {
                    cookies = ConfigManager.getInstance().getCookies();
                    break;
                }
                break;
            case 2:
                if (!Utils.Bit.has(sceneFlag, 2)) {
                    cookies = ConfigManager.getInstance().getCookies();
                    break;
                }
                break;
            case 3:
                if (!Utils.Bit.has(sceneFlag, 4)) {
                    cookies = ConfigManager.getInstance().getCookies();
                    break;
                }
                break;
            case 4:
                if (!Utils.Bit.has(sceneFlag, 8)) {
                    cookies = ConfigManager.getInstance().getCookies();
                    break;
                }
                break;
            case 5:
                if (!Utils.Bit.has(sceneFlag, 16)) {
                    cookies = ConfigManager.getInstance().getCookies();
                    break;
                }
                break;
            default:
                cookies = ConfigManager.getInstance().getCookies();
                break;
        }
        dataBundle.put("conf_info_req", new mobile_get_config_req(Packet.getAppId(), this.configType, cookies));
    }
}
