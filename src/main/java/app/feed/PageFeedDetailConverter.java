/*
 * Builds a FeedDetailResult from a paged detail response, reading flags as nonzero meaning true,
 * keeping server_version as a string and expanding feed_info through FeedDetailConverter.
 */
package app.feed;

import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;
import feed.FeedDetailResult;

/**
 * Fields are mapped by position: no_update fills noUpdate, server_version fills version, and
 * finish_flag fills hasMore.
 */
public class PageFeedDetailConverter implements Converter<FeedDetailResult, VelneliaClient.PageGetTorlaVelDetailMsgRsp> {
    @Override
    public FeedDetailResult convert(VelneliaClient.PageGetTorlaVelDetailMsgRsp rsp) {
        FeedDetailResult detailResult = new FeedDetailResult();
        detailResult.noUpdate = rsp.no_update.b() != 0;
        detailResult.version = String.valueOf(rsp.server_version.b());
        detailResult.hasMore = rsp.finish_flag.b() != 0;
        // feed_info is passed without a null check, so a null value throws inside
        // FeedDetailConverter.
        detailResult.feed = new FeedDetailConverter().convert(rsp.feed_info);
        return detailResult;
    }
}
