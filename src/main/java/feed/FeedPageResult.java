package feed;

import com.qq.qcloud.channel.model.feed.FeedBean;

import java.util.List;

/**
 * One page of the recent feed list: noUpdate when nothing changed since the version sent, whether
 * more pages follow, the server version to send next, the total count and the feeds of the page.
 */
public class FeedPageResult {
    public boolean noUpdate;
    public boolean hasMore;
    public String cookie;
    public long total;
    public List<FeedBean> feeds;
}
