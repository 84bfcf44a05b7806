// Stand-in for the remote config SDK's protocol constants.
package com.tencent.rdelivery.net;

public class BaseProto {
    /** Where the client reads its config from. */
    public enum DataRefreshMode {
        FROM_SERVER,
        FROM_LOCAL_STORAGE
    }
}
