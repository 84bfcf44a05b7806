/*
 * Serializable bean for one feed entry. It holds the entry's identity and status, its creation and
 * change times, the totals per item kind and a shown limit. The items themselves sit in the nested
 * FeedDetailBean.
 */
package com.qq.qcloud.channel.model.feed;

import java.io.Serializable;

public class FeedBean implements Serializable {
    private static final long serialVersionUID = -8581708634566756103L;
    public String mFeedId;
    public int mFeedStatus;
    public String mFeedType;
    public String mFeedDesc;
    public String mSource;
    public String mVersion;
    public long mCreateTime;
    public long mModifyTime;
    public long mFileTotalNum;
    public long mImageTotalNum;
    public long mNoteTotalNum;
    public long mVideoTotalNum;
    public long mDirTotalNum;
    public long mMaxShowNum;
    public boolean mHasMore;
    public FeedDetailBean mFeedDetail;
}
