package feed;

import com.qq.qcloud.channel.model.feed.FeedDetailBean;

/**
 * One page of a feed's items: noUpdate when nothing changed, the server version, whether
 * more follow, and the feed's details.
 */
public class FeedDetailResult {
    public boolean noUpdate;
    public String version;
    public boolean hasMore;
    public FeedDetailBean feed;
}
