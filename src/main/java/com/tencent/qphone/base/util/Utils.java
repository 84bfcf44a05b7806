/*
 * Helpers around service messages: a pair of accessors keeps the requesting uid in a
 * ToServiceMsg's extraData, and constructResponse builds a FromServiceMsg reply. The ToServiceMsg
 * overload copies the uin, command, app id, SSO sequence and request id from the request, so the
 * reply carries the same identifiers.
 */
package com.tencent.qphone.base.util;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

public class Utils {

    /* 这些属性保存在ToServiceMsg的extraData中 */
    /**
     * 发起请求的用户Id
     */
    public static final String TAG_COREUTIL_TOMSGE_UID = "__CoreUtil_toMsg_Uid";

    public static void setToServiceMsgUid(ToServiceMsg msg, int uid) {
        msg.getExtraData().putInt(TAG_COREUTIL_TOMSGE_UID, uid);
    }

    /**
     * Returns -1 when no uid has been stored.
     */
    public static int getToServiceMsgUid(ToServiceMsg msg) {
        return msg.getExtraData().getInt(TAG_COREUTIL_TOMSGE_UID, -1);
    }

    public static FromServiceMsg constructResponse(String uin,
                                                   String serviceCmd, int appid, int resultCode, int businessCode, String errMsg,
                                                   Object response, int requestSsoSeq) {
        FromServiceMsg msg = new FromServiceMsg(uin, serviceCmd);
        msg.setAppId(appid);
        // 1000 is the only result code treated as success. Any other value, such as 1007, marks
        // the message as a business failure carrying businessCode and errMsg.
        if (resultCode != 1000)
            msg.setBusinessFail(resultCode, businessCode, errMsg);
        else
            msg.setMsgSuccess();
        // A non-null payload is stored under the service command as its attribute key; a null
        // payload is skipped.
        if (response != null)
            msg.addAttribute(serviceCmd, response);
        msg.setRequestSsoSeq(requestSsoSeq);
        return msg;
    }

    public static FromServiceMsg constructResponse(ToServiceMsg toMsg,
                                                   int resultCode, int businessCode, String errMsg, Object response) {
        FromServiceMsg msg = constructResponse(toMsg.uin, toMsg.serviceCmd,
		toMsg.getAppId(), resultCode, businessCode, errMsg, response, toMsg.getRequestSsoSeq());
        msg.setRequestId(toMsg.getRequestId());
        return msg;
    }
}
