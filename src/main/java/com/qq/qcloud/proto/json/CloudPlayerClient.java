package com.qq.qcloud.proto.json;

import com.qq.qcloud.login.CookieHelper;

/**
 * Sends a cloud player request with the signed-in user's cookies; the callback hears the answer
 * (or the error) on the protocol's worker thread.
 */
public final class CloudPlayerClient {

    private CloudPlayerClient() {
    }

    public static void send(CloudPlayerRequest request,
            CloudPlayerProtoHelper.CloudPlayerProtoCallback callback) {
        CloudPlayerMessage.QueryTcTaskReq req = new CloudPlayerMessage.QueryTcTaskReq(request.getHttpTaskContext());
        req.setCookies(CookieHelper.getCookieString());
        CloudPlayerProtoHelper.sendRequest(req, callback);
    }
}
