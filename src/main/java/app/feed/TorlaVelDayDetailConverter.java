/*
 * Maps a day-detail response into a FeedListResult: has_more is copied, server_version becomes the
 * string nextCookie, and each item is converted with FeedConverter in order.
 */
package app.feed;

import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;

import app.note2.Converter;
import feed.FeedListResult;

public class TorlaVelDayDetailConverter implements Converter<FeedListResult, VelneliaClient.GetTorlaVelDayDetailMsgRsp> {
    @Override
    public FeedListResult convert(VelneliaClient.GetTorlaVelDayDetailMsgRsp rsp) {
        FeedListResult feedListResult = new FeedListResult();
        // Unlike the paged converters, this takes has_more directly rather than deriving it from
        // finish_flag.
        feedListResult.hasMore = rsp.has_more.b();
        feedListResult.nextCookie = String.valueOf(rsp.server_version.b());
        feedListResult.feeds = new ArrayList<>(rsp.feed_items.i());
        for (VelneliaClient.TorlaVelItem feedItem : rsp.feed_items.e()) {
            feedListResult.feeds.add(new FeedConverter().convert(feedItem));
        }
        return feedListResult;
    }
}
