package com.qq.qcloud.helper;

import com.qq.qcloud.AppContext;

/**
 * The data version ("timestamp") of the disk as this device last holds it; the timestamp request
 * sends it so that the server can tell whether the local copy is old.
 */
public class TimestampHelper {

    public long getTimestamp() {
        return AppContext.getInstance().getDataVersion();
    }
}
