/*
 * Converts a paged feed-list response into a FeedPageResult, reading flags as nonzero meaning true
 * and mapping each feed item in order through FeedConverter.
 */
package app.feed;

import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;

import app.note2.Converter;
import feed.FeedPageResult;

/**
 * Fields are mapped by position: noUpdate from no_update, hasMore from finish_flag, cookie from
 * server_version, total from total_num.
 */
public class PageFeedListConverter implements Converter<FeedPageResult, VelneliaClient.PageGetTorlaVelListMsgRsp> {
    @Override
    public FeedPageResult convert(VelneliaClient.PageGetTorlaVelListMsgRsp rsp) {
        FeedPageResult result = new FeedPageResult();
        result.noUpdate = rsp.no_update.b() != 0;
        result.hasMore = rsp.finish_flag.b() != 0;
        // The server version serves as the paging cookie as a string, e.g. a server_version of
        // 12345 becomes the cookie "12345".
        result.cookie = String.valueOf(rsp.server_version.b());
        result.total = rsp.total_num.b();
        result.feeds = new ArrayList<>(rsp.feed_list.i());
        for (VelneliaClient.TorlaVelItem feedItem : rsp.feed_list.e()) {
            result.feeds.add(new FeedConverter().convert(feedItem));
        }
        return result;
    }
}
