package com.qq.qcloud.active;

import com.qq.qcloud.proto.QQDiskJsonProto$QueryActiveRspMessage$QueryActiveRspBody;

/**
 * Keeps the activity that the server offered last (QUERY_ACTIVITY), until the user answers it.
 */
public class ActiveManager {

    private static ActiveManager instance;

    private volatile QQDiskJsonProto$QueryActiveRspMessage$QueryActiveRspBody activeBody;

    public static synchronized ActiveManager getInstance() {
        if (instance == null) {
            instance = new ActiveManager();
        }
        return instance;
    }

    /** The activity on offer, or null. */
    public QQDiskJsonProto$QueryActiveRspMessage$QueryActiveRspBody getActiveBody() {
        return activeBody;
    }

    /** The user answered the activity: it is not offered again. */
    public void clearActive() {
        activeBody = null;
    }
}
