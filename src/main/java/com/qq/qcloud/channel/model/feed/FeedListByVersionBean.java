/*
 * Serializable page of feeds fetched by version, with an end flag and an overflow flag.
 */
package com.qq.qcloud.channel.model.feed;

import java.io.Serializable;
import java.util.List;

public class FeedListByVersionBean implements Serializable {
    public String mServerVersion;
    public boolean mFinishFlag;
    public boolean mIsOverflow; // 动态详情是否超过牵引限制，true表示超过
    public List<FeedBean> mFeedBeanList;
}
