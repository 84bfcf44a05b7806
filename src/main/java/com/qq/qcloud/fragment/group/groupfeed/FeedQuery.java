package com.qq.qcloud.fragment.group.groupfeed;

import com.qq.qcloud.provider.group.GroupFeedContract;

/**
 * The columns of the group feed query, in the order GroupFeedFragment reads them by index.
 */
final class FeedQuery {
    static final String[] PROJECTION = GroupFeedContract.PROJECTION;

    private FeedQuery() {
    }
}
