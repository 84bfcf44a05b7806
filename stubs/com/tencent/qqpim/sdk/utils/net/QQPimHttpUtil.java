// Stand-in for the contacts sync SDK's HTTP transport: the sync server stand-in (ContactCloud) answers GetRecordNum; other requests get no answer.
package com.tencent.qqpim.sdk.utils.net;

import WUPSYNC.GetRecordNumReq;

import com.qq.jce.wup.d;

import java.util.concurrent.atomic.AtomicInteger;

public final class QQPimHttpUtil {
    private static boolean networkConnectRefuse;

    private QQPimHttpUtil() {
    }

    /** The answer to a GetRecordNum packet, with status 200; any other request gets none (null, status unset). */
    public static byte[] sendHttpData(byte[] data, String url, AtomicInteger statusCode) {
        d req = data == null ? null : d.decode(data);
        if (req == null || !"GetRecordNum".equals(req.funcName())) {
            return null;
        }
        d resp = new d();
        resp.e("GetRecordNum");
        resp.a("resp", ContactCloud.recordNum(req.b("req", new GetRecordNumReq())));
        statusCode.set(200);
        return resp.e();
    }

    public static boolean isNetworkConnectRefuse() {
        return networkConnectRefuse;
    }

    public static void setNetworkConnectRefuse(boolean refuse) {
        networkConnectRefuse = refuse;
    }
}
