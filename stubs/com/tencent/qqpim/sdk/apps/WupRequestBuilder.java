// Stand-in for the contacts sync SDK's request builder; without the JCE codec no request can be built.
package com.tencent.qqpim.sdk.apps;

import WUPSYNC.AccInfo;

final class WupRequestBuilder {
    private WupRequestBuilder() {
    }

    static byte[] build(String servantName, int requestId, String imsi, int netType, AccInfo accInfo, boolean encrypt) {
        return null;
    }
}
