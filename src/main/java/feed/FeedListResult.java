package feed;

import com.qq.qcloud.channel.model.feed.FeedBean;

import java.util.List;

/**
 * The feeds of one day: whether more follow, the server version to send next, and the feeds.
 */
public class FeedListResult {
    public boolean hasMore;
    public String nextCookie;
    public List<FeedBean> feeds;
}
