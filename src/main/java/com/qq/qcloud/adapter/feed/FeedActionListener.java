package com.qq.qcloud.adapter.feed;

/**
 * Told which action (11 hides the feed) the user picked on a feed, by the feed's key.
 */
public interface FeedActionListener {
    void onFeedAction(String feedKey, int action);
}
