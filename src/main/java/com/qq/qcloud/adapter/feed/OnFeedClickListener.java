package com.qq.qcloud.adapter.feed;

/**
 * Told which feed of the feed list was tapped, by its position in the adapter.
 */
public interface OnFeedClickListener {
    void onClick(int position);
}
