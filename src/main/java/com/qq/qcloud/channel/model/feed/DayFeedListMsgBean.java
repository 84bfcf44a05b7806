/*
 * Serializable page of day feeds with the server version, an end-of-list flag and a no-update
 * flag.
 */
package com.qq.qcloud.channel.model.feed;

import java.io.Serializable;
import java.util.List;

public class DayFeedListMsgBean implements Serializable {
    private static final long serialVersionUID = 2562254230470970385L;
    public String mServerVersion;
    public boolean mFinishFlag; // 是否拉去到最后一页
    public boolean mNoUpdate; // 判断是否刷新
    public List<DayFeedBean> mDayFeedList; // 每天的动态列表
}
