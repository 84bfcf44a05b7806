/*
 * Serializable bean for one day of feeds: the day's version and feed id, a more-items flag, and
 * that day's feed entries.
 */
package com.qq.qcloud.channel.model.feed;

import java.io.Serializable;
import java.util.List;

public class DayFeedBean implements Serializable {
    private static final long serialVersionUID = 3601258574115482480L;
    public String mDayServerVersion;
    public String mDayFeedId; // 每天动态对应的动态id
    public boolean mHasMore;
    public List<FeedBean> mFeedItems; // 具体一条动态的内容，可能是多条聚合动态
}
