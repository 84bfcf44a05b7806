/*
 * Builds one day's DayFeedBean: the numeric day_server_version becomes a string, and each item
 * iterated from feed_items is mapped by a new FeedConverter in server order. A null dayFeedItem is
 * not checked and throws.
 */
package app.feed;

import com.qq.qcloud.channel.model.feed.DayFeedBean;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;

import app.note2.Converter;

public class DayFeedConverter implements Converter<DayFeedBean, VelneliaClient.DayFeedItem> {
    @Override
    public DayFeedBean convert(VelneliaClient.DayFeedItem dayFeedItem) {
        DayFeedBean dayFeedBean = new DayFeedBean();
        dayFeedBean.mDayFeedId = dayFeedItem.day_feed_id.b();
        dayFeedBean.mDayServerVersion = String.valueOf(dayFeedItem.day_server_version.b());
        dayFeedBean.mHasMore = dayFeedItem.has_more.b();
        dayFeedBean.mFeedItems = new ArrayList<>(dayFeedItem.feed_items.i());
        for (VelneliaClient.TorlaVelItem feedItem : dayFeedItem.feed_items.e()) {
            dayFeedBean.mFeedItems.add(new FeedConverter().convert(feedItem));
        }
        return dayFeedBean;
    }
}
