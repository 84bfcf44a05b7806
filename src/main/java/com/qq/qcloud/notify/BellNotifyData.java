/*
 * Serializable bell notification holding a go URL, text, an optional resource URL and a display
 * window. checkExpired tests a server time against the window, and toString lists the fields one
 * per CRLF line.
 */
package com.qq.qcloud.notify;

import com.qq.qcloud.utils.LogUtils;

import java.io.Serializable;

public class BellNotifyData implements Serializable {
    private static final long serialVersionUID = 10000L;
    private static final String TAG = "BellNotifyData";

    public long notify_id;
    public String notify_go_url;
    public String notify_text;
    public String notify_resource_url;
    public long notify_start_time;
    public long notify_end_time;

    /**
     * Expired means strictly before notify_start_time or strictly after notify_end_time, so both
     * bounds still count as valid. With start 10 and end 20, a time of 20 gives false and 21 gives
     * true.
     */
    public boolean checkExpired(long serverTime) {
        boolean expired = false;
        if (serverTime < notify_start_time ||
                serverTime > notify_end_time) {
            expired = true;
        }

        LogUtils.logInfo(TAG, "expired=" + expired);
        return expired;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("id:").append(notify_id)
                .append("\r\ngo_url:").append(notify_go_url)
                .append("\r\ntext:").append(notify_text)
                .append("\r\nresource_url:").append(notify_resource_url)
                .append("\r\nstart_time:").append(notify_start_time)
                .append("\r\nend_time:").append(notify_end_time)
                .append("\r\n").toString();
    }
}
