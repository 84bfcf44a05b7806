package com.qq.qcloud.adapter.feed;

import com.qq.qcloud.model.recent.TorlaVel;

/**
 * Told that the user wants to share a feed of the recent list.
 */
public interface FeedItemListener {
    void onShareFeed(TorlaVel feed);
}
