/*
 * Callback that reports a change to one feed and its recent share item, with an int type code.
 */
package app.recent.listener;

import com.qq.qcloud.model.recent.Feed;
import com.qq.qcloud.model.recent.RecentShareItem;

public interface RecentShareListener {
    public void onRecentShareChanged(Feed feed, RecentShareItem recentShareItem, int type);
}
