/*
 * Serializable record of one activity with a display window. checkExpired tests a server time
 * against that window, and toString puts each field on its own CRLF-terminated line for logging.
 */
package com.qq.qcloud.notify;

import com.qq.qcloud.utils.LogUtils;

import java.io.Serializable;

public class ActivityData implements Serializable {
    private static final long serialVersionUID = 10001L;
    private static final String TAG = "ActivityData";

    public long activity_id;
    public String activity_go_url;
    public String activity_title;
    public String activity_text;
    public long activity_start_time;
    public long activity_end_time;

    /**
     * Both bounds are inclusive. With start 100 and end 200, server times 100 and 200 are not
     * expired, while 99 and 201 are. The result is logged on every call.
     */
    public boolean checkExpired(long serverTime) {
        boolean expired = false;
        if (serverTime < activity_start_time ||
                serverTime > activity_end_time) {
            expired = true;
        }

        LogUtils.logInfo(TAG, "expired=" + expired);
        return expired;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("activity_id:").append(activity_id)
                .append("\r\nactivity_go_url:").append(activity_go_url)
                .append("\r\nactivity_title:").append(activity_title)
                .append("\r\nactivity_text:").append(activity_text)
                .append("\r\nactivity_start_time:").append(activity_start_time)
                .append("\r\nactivity_end_time:").append(activity_end_time)
                .append("\r\n").toString();
    }
}
